/*
 * Returns the free bytes on the volume that holds the app's external files directory, as available
 * blocks times block size. It returns -1 when storage is not mounted, the directory is null, or
 * StatFs throws.
 */
package app.oom

import android.os.Environment
import android.os.StatFs
import app.utils.AppUtils
import java.io.File

internal fun getAvailableExternalBytes(): Long {
    var avail: Long = -1L
    if ("mounted" == Environment.getExternalStorageState()) {
        val sdcardDir: File? = AppUtils.getAppContext().getExternalFilesDir(null)
        if (sdcardDir == null) {
            return -1L
        }
        try {
            val sf = StatFs(sdcardDir.path)
            val blockSize = sf.blockSizeLong
            val availCount = sf.availableBlocksLong
            avail = availCount * blockSize
        } catch (e: Throwable) {
            // 读取失败时返回 -1
        }
    }
    return avail
}
