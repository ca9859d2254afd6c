package app.stat;

import app.config.SdkRuntime;
import app.device.DeviceLogger;

/**
 * Messages are dropped while logger is null. A logger that is set must be a DeviceLogger, since
 * each call casts it.
 */
public class LogDispatcher {

    public static AuthInfo logger;

    public static void setLogger(AuthInfo log) {
        logger = log;
    }

    public static void logVerbose(String tag, String msg) {
        // Verbose output also needs the test environment.
        if (logger != null && SdkRuntime.isTestEnv())
            ((DeviceLogger) logger).logVerbose(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        if (logger != null)
            ((DeviceLogger) logger).logDebug(tag, msg);
    }

    public static void logError(String tag, String msg) {
        if (logger != null)
            ((DeviceLogger) logger).logError(tag, msg);
    }

    public static void logWarn(String tag, String msg) {
        if (logger != null)
            ((DeviceLogger) logger).logWarn(tag, msg);
    }
}
