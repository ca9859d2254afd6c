package app.util8;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import app.config.DefaultDeviceInfo;
import app.config.DeviceInfo;
import app.config.SdkConfig;

/**
 * The device facts the stats reports carry: ids, screen, locale, time zone and network. The SDK
 * hands it the application context and the host's device info (setupDeviceInfo/fillDeviceInfo)
 * before it builds a report.
 */
public final class AndroidIdHelper {

    private static final String PREFS = "stat_device";
    private static final String KEY_GUID = "guid";

    private static volatile Context context;
    private static volatile DeviceInfo deviceInfo;
    private static volatile String guid;
    private static volatile String resolution;
    private static volatile int dpi;

    private AndroidIdHelper() {
    }

    public static void setupDeviceInfo(Context ctx, DeviceInfo info) {
        if (ctx != null) {
            context = ctx.getApplicationContext();
        }
        deviceInfo = info;
    }

    public static void fillDeviceInfo(Context ctx, DeviceInfo info) {
        setupDeviceInfo(ctx, info);
    }

    /** Loads the install's report guid, so every report after this one carries the same. */
    public static void prepare() {
        getGuid();
    }

    /** Reads the screen's size and density once. */
    public static void prepareModel() {
        Context ctx = context;
        if (ctx != null && resolution == null) {
            DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
            resolution = dm.widthPixels + "x" + dm.heightPixels;
            dpi = dm.densityDpi;
        }
    }

    public static String getOsName() {
        return "Android " + Build.VERSION.RELEASE;
    }

    public static String getMobileLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getResolution(Context ctx) {
        if (ctx == null) {
            return resolution == null ? "" : resolution;
        }
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public static String getScreenResolution(Context ctx) {
        return getResolution(ctx);
    }

    public static int getDpi(Context ctx) {
        return ctx == null ? dpi : ctx.getResources().getDisplayMetrics().densityDpi;
    }

    /** The time zone's offset from UTC in hours, e.g. 8 for Asia/Shanghai. */
    public static int getTimeZone() {
        return TimeZone.getDefault().getRawOffset() / 3600000;
    }

    public static String getLocale(Context ctx) {
        return AppInfoUtils.getLocale(ctx).toString();
    }

    /** A random id made on first use and kept for the install. */
    public static String getGuid() {
        if (guid == null) {
            synchronized (AndroidIdHelper.class) {
                if (guid == null) {
                    Context ctx = context;
                    if (ctx == null) {
                        return "";
                    }
                    SharedPreferences sp = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                    String saved = sp.getString(KEY_GUID, null);
                    if (TextUtils.isEmpty(saved)) {
                        saved = UUID.randomUUID().toString();
                        sp.edit().putString(KEY_GUID, saved).apply();
                    }
                    guid = saved;
                }
            }
        }
        return guid;
    }

    public static String getAndroidId(Context ctx, DeviceInfo info) {
        if (info instanceof DefaultDeviceInfo) {
            String id = ((DefaultDeviceInfo) info).getAndroidId();
            if (!TextUtils.isEmpty(id)) {
                return id;
            }
        }
        if (ctx == null) {
            return "";
        }
        String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getDeviceId() {
        Context ctx = context;
        return ctx == null ? null : AppInfoUtils.getDeviceId(ctx);
    }

    public static String getDeviceUid() {
        return getDeviceId();
    }

    public static int getUid(SdkConfig config) {
        return config == null ? 0 : config.getDeviceInfo().getUid();
    }

    public static long getUid64(SdkConfig config) {
        return getUid(config) & 0xFFFFFFFFL;
    }

    /** "wifi", "2g", "3g", "4g", "mobile" or "none". */
    public static String getNetworkType(Context ctx, DeviceInfo info) {
        if (ctx == null) {
            return "none";
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
            if (ni == null || !ni.isConnected()) {
                return "none";
            }
            if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            switch (ni.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    return "2g";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    return "3g";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4g";
                default:
                    return "mobile";
            }
        } catch (Throwable t) {
            return "none";
        }
    }

    /**
     * The current network's name as getNetworkType gives it; the type code the host's device
     * info gives (0 when it has none) is used when no context was handed in yet.
     */
    public static String getNetworkName(int fallbackType) {
        Context ctx = context;
        if (ctx == null) {
            return String.valueOf(fallbackType);
        }
        return getNetworkType(ctx, deviceInfo);
    }
}
