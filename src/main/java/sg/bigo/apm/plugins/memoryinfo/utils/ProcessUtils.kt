/*
 * Decides once, on first access, whether the current process runs 64-bit, picking the check by SDK
 * level, and caches the answer in is64Bit; any uncaught failure yields false.
 */
package sg.bigo.apm.plugins.memoryinfo.utils

import android.os.Build
import android.os.Process
import app.util7.AppContext
import app.utils.AppUtils

object ProcessUtils {
    /**
     * 是否 64 位
     * - SDK >= 23：[Process.is64Bit]
     * - 否则：通过反射读取 ART 库路径，路径含 "lib64" 则为 64 位；反射失败时按 ABI 是否含 "arm64" 判断
     */
    val is64Bit: Boolean by lazy {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Process.is64Bit()
            } else {
                var result = false
                try {
                    // findLibrary is asked where the app class loader would find the "art"
                    // library.
                    val m = ClassLoader::class.java.getDeclaredMethod("findLibrary", String::class.java)
                    m.isAccessible = true
                    val path = m.invoke(AppUtils.getAppContext().classLoader, "art") as? String
                    // A non-String or null result leaves result false.
                    result = path?.contains("lib64", false) == true
                } catch (t: Throwable) {
                    if (!AppContext.isRelease()) { t.printStackTrace() }
                    for (abi in Build.SUPPORTED_ABIS) {
                        if (abi.contains("arm64", false)) {
                            result = true
                            break
                        }
                    }
                }
                result
            }
        } catch (t: Throwable) {
            if (!AppContext.isRelease()) { t.printStackTrace() }
            false
        }
    }
}
