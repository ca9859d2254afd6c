/*
 * Creates PermissionHelper instances and checks whether runtime permissions are granted, treating
 * every permission as granted before Android 6.0.
 */
package app.util7;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import permission.PermissionHelper;

/**
 * Android系统权限工具类
 *
 */
public final class PermissionUtils {

    public static PermissionHelper newPermissionHelper(Activity activity) {
        return new PermissionHelper(activity);
    }

    public static boolean isAtLeastM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // Below API 23 permissions are granted at install, so no runtime check is made.
        if (!isAtLeastM()) {
            return true;
        }

        if (EmptyUtils.isEmpty(permissions)) {
            return true;
        }

        // Null or empty names are skipped and the first denied one returns false; for example {"",
        // CAMERA} depends only on CAMERA.
        for (String p : permissions) {
            if (TextUtils.isEmpty(p)) {
                continue;
            }
            int res = androidx.core.content.ContextCompat.checkSelfPermission(context, p);
            if (res != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }
}
