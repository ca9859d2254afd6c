/*
 * Static logging facade that forwards tagged messages to one process-wide LogDelegate, which it
 * casts to LogAdapter on every call. Until setLogDelegate stores a non-null delegate, every method
 * returns without doing anything. The two methods taking a Throwable fold its stack trace into the
 * message through formatMessage.
 */
package quavonex.client;

import net.telvirix.LogAdapter;

import signing.LogDelegate;

public class BigoLog {
    /**
     * Shared by all methods; GlobalConfigBuilder.setLog sets it, and replacing it affects every
     * later call.
     */
    private static LogDelegate logDelegate = null;

    public static void setLogDelegate(LogDelegate mLogHelper) {
        logDelegate = mLogHelper;
    }

    public static void warn(String tag, String message) {
        if (logDelegate != null) {
            ((LogAdapter) logDelegate).logInfo(tag, message);
        }
    }

    public static void info(String tag, String message) {
        if (logDelegate != null) {
            ((LogAdapter) logDelegate).logWarn(tag, message);
        }
    }

    /**
     * The stack trace is only formatted when a delegate is set, so disabled logging skips that
     * work.
     */
    public static void error(String tag, String message, Throwable throwable) {
        if (logDelegate != null) {
            String errorMessage = formatMessage(message, throwable);
            ((LogAdapter) logDelegate).logWarn(tag, errorMessage);
        }
    }

    public static void verbose(String tag, String message) {
        if (logDelegate != null) {
            ((LogAdapter) logDelegate).logDebug(tag, message);
        }
    }

    public static void debug(String tag, String message) {
        if (logDelegate != null) {
            ((LogAdapter) logDelegate).logError(tag, message);
        }
    }

    public static void debugWithThrowable(String tag, String message, Throwable throwable) {
        if (logDelegate != null) {
            String errorMessage = formatMessage(message, throwable);
            ((LogAdapter) logDelegate).logError(tag, errorMessage);
        }
    }

    /**
     * Joins the message and the throwable's stack trace with a newline; for message "boom" the
     * result is "boom" and a line break, followed by the trace text.
     */
    public static String formatMessage(String message, Throwable throwable) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(message);
        stringBuilder.append("\n");
        stringBuilder.append(android.util.Log.getStackTraceString(throwable));
        return stringBuilder.toString();
    }

}
