/*
 * A global switch for core statistics logging; while it is on, messages go to LogDispatcher at
 * debug level.
 */
package app.stat;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class CoreStatLog {

    /**
     * Off by default, and static, so it applies to the whole process.
     */
    public static boolean enabled = false;

    public static void setEnabled(boolean enableCoreStatLog) {
        enabled = enableCoreStatLog;
    }

    public static void log(String tag, String msg) {
        if (enabled)
            LogDispatcher.logDebug(tag, msg);
    }
}
