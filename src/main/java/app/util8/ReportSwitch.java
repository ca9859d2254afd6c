package app.util8;

import android.os.Build;

import app.config.SdkRuntime;

/**
 * What the stats SDK carries over between reports: the account the previous report was made for
 * (so a report made after an account switch goes out under the account it was made for), and a
 * request to flush the cached events with the next report.
 */
public final class ReportSwitch {

    private static volatile int preUid = 0;
    private static volatile long preUid64 = 0L;
    private static volatile String preUserId = "";
    private static volatile int preLoginState = 0;
    private static volatile boolean flushRequested = false;

    private ReportSwitch() {
    }

    public static int getPreUid() {
        return preUid;
    }

    public static long getPreUid64() {
        return preUid64;
    }

    public static void setPreUid64(long uid) {
        preUid64 = uid;
    }

    public static String getPreUserId() {
        return preUserId;
    }

    public static void setPreUserId(String userId) {
        preUserId = userId;
    }

    public static int getPreLoginState() {
        return preLoginState;
    }

    public static void setPreLoginState(int state) {
        preLoginState = state;
    }

    /**
     * The uid the base reports (install, login, daily) carry, as text: the signed-in account's (the
     * config's getBootTime, as the event reports' uid64), 0 before any sign-in.
     */
    public static String getUid() {
        return String.valueOf(SdkRuntime.getConfig().getDeviceInfo().getBootTime());
    }

    public static boolean isFlushRequested() {
        return flushRequested;
    }

    public static void clearFlushRequest() {
        flushRequested = false;
    }

    /** Appended to the stats client's user agent: the OS release and the device model. */
    public static String userAgentSuffix() {
        return "(Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
