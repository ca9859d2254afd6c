/*
 * Gathers app and device facts, some behind small static caches. Version code and name come from
 * the package manager and are kept only after a successful read, and device-info refreshes go
 * through DefaultDeviceInfo. The remaining methods are stateless helpers for time, locale, ABIs,
 * device id, process names and URLs. The cached values sit in public static fields shared by all
 * callers, with no locking around them.
 */
package app.util8;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import app.config.DefaultDeviceInfo;
import app.config.DeviceInfo;
import app.util7.HashUtils;

import com.tencent.mmkv.MMKVSharedPreferences;

import java.util.HashSet;
import java.util.Locale;

public class AppInfoUtils {
    public static long lastUpdateTime = 0;
    public static String cachedValue;

    /**
     * Triggers a refresh when nothing is cached or 10000 ms or more have passed since
     * lastUpdateTime, then returns whatever cachedValue holds, or an empty string if it is still
     * null; a non-null deviceInfo must be a DefaultDeviceInfo or the cast throws.
     */
    public static String getCachedValue(
            Context context, DeviceInfo deviceInfo) {
        if (cachedValue == null || System.currentTimeMillis() - lastUpdateTime >= 10000) {
            if (deviceInfo != null) {
                ((DefaultDeviceInfo) deviceInfo).refresh();
            }
        }
        String ret = cachedValue;
        return ret == null ? "" : ret;
    }

    /**
     * Refreshes only when both arguments are non-null and returns 0 in every case.
     */
    public static int triggerRefresh(final Context context, DeviceInfo deviceInfo) {
        if (context != null && deviceInfo != null) {
            ((DefaultDeviceInfo) deviceInfo).refresh();
        }
        return 0;
    }

    public static long millisToSeconds(long millis) {
        return millis / 1000;
    }

    public static long getCurrentTimeSeconds() {
        return millisToSeconds(getCurrentTimeMillis());
    }

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static int versionCode = 0;
    public static boolean versionCodeLoaded = false;

    public static int getVersionCode(Context context) {
        // The loaded flag is set only after a successful read, so a failed lookup returns 0 and is
        // tried again on the next call.
        if (!versionCodeLoaded) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 16384);
                versionCode = info.versionCode;
                versionCodeLoaded = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return versionCode;
        }
        return versionCode;
    }

    public static void setVersionCode(int versionCode) {
        AppInfoUtils.versionCode = versionCode;
        AppInfoUtils.versionCodeLoaded = true;
    }

    public static String versionName = null;

    public static String getVersionName(Context context) {
        // A failed lookup returns "unknown" without caching it, so later calls query the package
        // manager again.
        if (versionName != null) return versionName;

        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 16384);
            versionName = info.versionName;
            return versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "unknown";
        }
    }

    public static Locale getLocale(Context context) {
        // Falls back to Locale.US when the context, its resources or the configured locale is
        // null.
        if (context == null) return Locale.US;
        Resources resources = context.getResources();
        if (resources == null) return Locale.US;
        Configuration configuration = resources.getConfiguration();
        Locale locale = configuration.locale;
        return locale != null ? locale : Locale.US;
    }

    /**
     * Duplicates collapse in the set, and its toString gives a bracketed, comma-separated list
     * whose order is not tied to the platform's preference order.
     */
    public static String getSupportedAbis() {
        HashSet<String> abiSet = new HashSet<>();
        for (String abi : Build.SUPPORTED_ABIS) {
            abiSet.add(abi);
        }
        return abiSet.toString();
    }

    public static String getDeviceId(Context context) {
        if (context == null) return null;
        SharedPreferences mmkv = MMKVSharedPreferences.mmkvWithID("deviceId");
        String realValue = mmkv.getString("deviceId", null);
        // A stored id is returned as a hash of the id joined with the package name; a missing or
        // empty id is returned unchanged, as null or an empty string.
        if (!TextUtils.isEmpty(realValue)) {
            realValue = HashUtils.hash(realValue + context.getPackageName());
        }
        return realValue;
    }

    public static boolean isMainProcess(String processName) {
        if (TextUtils.isEmpty(processName)) return false;
        // Any colon marks a secondary process, so "app" counts as main and "app:push" does not.
        return processName.contains(":") ? false : true;
    }

    public static String substringAfterLast(String str, String separator) {
        if (TextUtils.isEmpty(str)) return str;
        int pos = str.lastIndexOf(separator);
        int length = str.length();
        // Pre-increment steps past the separator; if that runs off the end, as for "a/b/" with
        // "/", the whole string comes back, while "a/b/c" gives "c".
        if (pos == -1 || ++pos >= length) return str;
        return str.substring(pos, length);
    }

    public static String appendEncryptParam(String url, boolean encrypt) {
        if (!encrypt || TextUtils.isEmpty(url)) {
            return url;
        }
        // Examples: "x" becomes "x?encrypt=1", "x?a=1" becomes "x?a=1&encrypt=1", and
        // "x?encrypt=1" gets a trailing "&" that the check below strips off again.
        StringBuilder newUrl = new StringBuilder(url);
        if (!url.contains("?")) {
            newUrl.append("?");
        } else {
            newUrl.append("&");            // 参数后面加&，如果参数本身已经加过了 下面会删掉
        }
        if (!url.contains("encrypt=1")) {
            newUrl.append("encrypt=1");
        }
        String newString = newUrl.toString();
        if (newString.endsWith("&")) { // 去掉末尾多余的&
            newUrl.delete(newString.lastIndexOf("&"), newUrl.toString().length());
        }
        return newUrl.toString();
    }
}
