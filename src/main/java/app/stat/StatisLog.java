/*
 * Gates statistics SDK logging behind a global flag before handing messages to LogDispatcher,
 * using a fixed tag for debug and error.
 */
package app.stat;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class StatisLog {

    public static boolean enabled = false;

    public static void setAllEnabled(boolean openAll) {
        enabled = openAll;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Verbose output needs both this flag and LogDispatcher's test-environment check.
     */
    public static void logVerbose(String tag, String msg) {
        if (enabled)
            LogDispatcher.logVerbose(tag, msg);
    }

    public static void logDebug(String msg) {
        if (enabled)
            LogDispatcher.logDebug("BLiveStatisSDK", msg);
    }

    public static void logError(String msg) {
        if (enabled)
            LogDispatcher.logError("BLiveStatisSDK", msg);
    }
}
