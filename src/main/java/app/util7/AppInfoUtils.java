/*
 * Reads the app's version name, version code and APP_CHANNEL meta-data from the package manager on
 * first use and caches each in a volatile static field. It also reports whether the app has been
 * updated since install. The lookups go through AppContext.getAppContext, so that must be set
 * first.
 */
package app.util7;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class AppInfoUtils {

    /**
     * An empty string or 0 means not yet loaded, so a failed lookup is retried on the next call.
     */
    public static volatile String versionName = "";
    public static volatile int versionCode = 0;
    public static volatile String channel = "";

    public static String getVersionName() {
        if (TextUtils.isEmpty(versionName)) {
            try {
                PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 16384);
                versionName = pi.versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return versionName;
    }

    public static int getVersionCode() {
        if (versionCode == 0) {
            try {
                PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
                versionCode = pi.versionCode;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return versionCode;
    }

    public static PackageManager getPackageManager() {
        return AppContext.getAppContext().getPackageManager();
    }

    public static String getPackageName() {
        return AppContext.getAppContext().getPackageName();
    }

    /**
     * True when first-install and last-update times are equal, meaning no update since install; a
     * null context or any lookup failure gives false.
     */
    public static boolean isFirstInstalled(Context context) {
        if (context == null) {
            return false;
        }
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo pi = manager.getPackageInfo(context.getPackageName(), 0);
            return pi.firstInstallTime == pi.lastUpdateTime;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }



    /**
     * 取得当前apk的渠道号，从 meta-data 的 APP_CHANNEL 读取
     *
     * @return 当前渠道名
     */
    public static String getChannel() {
        if (TextUtils.isEmpty(channel)) {
            try {
                ApplicationInfo appInfo = getPackageManager()
                        .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                // metaData is null when the app declares no meta-data, and the exception that
                // follows is caught; a missing APP_CHANNEL key sets channel to null, which the
                // isEmpty check treats as not loaded.
                channel = (String) appInfo.metaData.get("APP_CHANNEL");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return channel;
    }
}
