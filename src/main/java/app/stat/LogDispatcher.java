/*
 * Sends log messages to one static logger at debug, error or warn level.
 */
package app.stat;

import app.config.SdkRuntime;

/**
 * Messages are dropped while logger is null.
 */
public class LogDispatcher {

    /**
     * Static and shared by every caller; setLogger replaces it for all of them.
     */
    public static AuthInfo logger;

    public static void setLogger(AuthInfo log) {
        logger = log;
    }

    public static void logVerbose(String tag, String msg) {
        // Verbose messages are sent only in the test environment, and they go out through the
        // logger's debug method.
        if (logger != null && SdkRuntime.isTestEnv())
            logger.debug(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        if (logger != null)
            logger.debug(tag, msg);
    }

    public static void logError(String tag, String msg) {
        if (logger != null)
            logger.error(tag, msg);
    }

    public static void logWarn(String tag, String msg) {
        if (logger != null)
            logger.warn(tag, msg);
    }
}
