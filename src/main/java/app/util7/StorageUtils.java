package app.util7;

import android.os.Environment;

/**
 * 文件保存工具类
 */
public class StorageUtils {

    // Whether external storage is mounted or not
    public static boolean isExternalStorageMounted() {
        // Any exception counts as not mounted. A read-only mount is not MEDIA_MOUNTED, so it also
        // gives false.
        try {
            return Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
