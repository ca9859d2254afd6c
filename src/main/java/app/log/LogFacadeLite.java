/*
 * Static logging entry point that sends every call through one LogDispatcher, with no level
 * threshold of its own. Class loading runs init, which registers the console logger outside
 * release builds and always the XlogLogger singleton. Each method fixes the Android level and
 * forwards tag, message and optional throwable, returning the dispatcher's 1 or 0.
 */
package app.log;

import android.util.Log;

import app.util7.AppContext;

/**
 * Facade pattern to provide a simple entry for client.
 */
public class LogFacadeLite {
    public static LogDispatcher dispatcher;

    static {
        init();
    }

    public static void init(){
        dispatcher = new LogDispatcher();
        if (!AppContext.isRelease()) {
            dispatcher.addLogger(ConsoleLogger.getInstance());
        }
        // Registered after the console logger, so it receives each line second; in release builds
        // it is the only logger, so results depend on whether Xlog is enabled and its native
        // library loads.
        dispatcher.addLogger(XlogLogger.getInstance());
    }

    /**
     * @return > 0 represents success, 0 represents failed
     */
    public static int verbose(String tag, String msg) {
        return dispatcher.log(Log.VERBOSE, tag, msg, null);
    }

    /**
     * @return > 0 represents success, 0 represents failed
     */
    public static int info(String tag, String msg) {
        return dispatcher.log(Log.INFO, tag, msg, null);
    }

    public static int infoWithThrowable(String tag, String msg, Throwable throwable) {
        return dispatcher.log(Log.INFO, tag, msg, throwable);
    }

    /**
     * @return > 0 represents success, 0 represents failed
     */
    public static int debug(String tag, String msg) {
        return dispatcher.log(Log.DEBUG, tag, msg, null);
    }

    public static int warn(String tag, String msg) {
        return dispatcher.log(Log.WARN, tag, msg, null);
    }

    public static int warnWithThrowable(String tag, String msg, Throwable throwable) {
        return dispatcher.log(Log.WARN, tag, msg, throwable);
    }

    /**
     * @return > 0 represents success, 0 represents failed
     */
    public static int error(String tag, String msg) {
        return dispatcher.log(Log.ERROR, tag, msg, null);
    }

    public static int errorWithThrowable(String tag, String msg, Throwable throwable) {
        return dispatcher.log(Log.ERROR, tag, msg, throwable);
    }
}
