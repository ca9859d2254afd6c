/*
 * Static logging entry point with two sinks. Class loading runs init, which builds a LogDispatcher
 * holding the console logger only outside release builds, and a ChunkedLogger built on the
 * XlogLogger singleton. Each level method writes to that logger only when the shared level
 * threshold allows, then always passes the message to the dispatcher, whose result alone is
 * returned. The WithThrowable variants hand the logger text with the stack trace already appended,
 * while the dispatcher appends it itself.
 */
package app.log;

import android.util.Log;

import app.util7.AppContext;

/**
 * Facade pattern to provide a simple entry for client
 * {@link LogFacade#setLevel(int)} call this method to reset log level.
 */
public class LogFacade {
    public static LogDispatcher dispatcher;
    public static Logger logger;
    /**
     * Android level constants rise from VERBOSE to ERROR, so this default lets only error calls
     * reach logger; setLevel changes it for every caller.
     */
    public static int level = Log.ERROR;

    static {
        init();
    }

    /**
     * Replaces both sinks, so calling it again drops loggers added to the previous dispatcher.
     */
    public static void init(){
        dispatcher = new LogDispatcher();
        if (!AppContext.isRelease()) {
            dispatcher.addLogger(ConsoleLogger.getInstance());
        }
        logger = new ChunkedLogger(XlogLogger.getInstance());
    }

    @Deprecated
    public static void setLevel(int level) {
        LogFacade.level = level;
    }
    /**
     * @return > 0 represents success, 0 represents failed
     */
    public static int verbose(String tag, String msg) {
        // Example: with level set to INFO, 4 <= 2 is false, so only the dispatcher sees verbose
        // text.
        if (level <= Log.VERBOSE) {
            logger.v(tag, msg);
        }

        // In release builds the dispatcher has no loggers, so this returns 0 even when logger
        // wrote the line.
        return dispatcher.log(Log.VERBOSE, tag, msg, null);
    }

    public static int verboseWithThrowable(String tag, String msg, Throwable throwable) {
        if (level <= Log.VERBOSE) {
            logger.v(tag, LogDispatcher.appendStackTrace(msg, throwable));
        }

        return dispatcher.log(Log.VERBOSE, tag, msg, throwable);
    }

    /**
     * @return > 0 represents success, 0 represents failed
     */
    public static int debug(String tag, String msg) {
        if (level <= Log.DEBUG) {
            logger.d(tag, msg);
        }

        return dispatcher.log(Log.DEBUG, tag, msg, null);
    }

    public static int debugWithThrowable(String tag, String msg, Throwable throwable) {
        if (level <= Log.DEBUG) {
            logger.d(tag, LogDispatcher.appendStackTrace(msg, throwable));
        }

        return dispatcher.log(Log.DEBUG, tag, msg, throwable);
    }

    /**
     * @return > 0 represents success, 0 represents failed
     */
    public static int info(String tag, String msg) {
        if (level <= Log.INFO) {
            logger.i(tag, msg);
        }

        return dispatcher.log(Log.INFO, tag, msg, null);
    }

    public static int infoWithThrowable(String tag, String msg, Throwable throwable) {
        if (level <= Log.INFO) {
            logger.i(tag, LogDispatcher.appendStackTrace(msg, throwable));
        }

        return dispatcher.log(Log.INFO, tag, msg, throwable);
    }

    /**
     * @return > 0 represents success, 0 represents failed
     */
    public static int warn(String tag, String msg) {
        if (level <= Log.WARN) {
            logger.w(tag, msg);
        }

        return dispatcher.log(Log.WARN, tag, msg, null);
    }

    public static int warnWithThrowable(String tag, String msg, Throwable throwable) {
        if (level <= Log.WARN) {
            logger.w(tag, LogDispatcher.appendStackTrace(msg, throwable));
        }

        return dispatcher.log(Log.WARN, tag, msg, throwable);
    }

    /**
     * @return > 0 represents success, 0 represents failed
     */
    public static int error(String tag, String msg) {
        if (level <= Log.ERROR) {
            logger.e(tag, msg);
        }

        return dispatcher.log(Log.ERROR, tag, msg, null);
    }

    public static int errorWithThrowable(String tag, String msg, Throwable throwable) {
        if (level <= Log.ERROR) {
            logger.e(tag, LogDispatcher.appendStackTrace(msg, throwable));
        }

        return dispatcher.log(Log.ERROR, tag, msg, throwable);
    }

    public static void flush(){
        dispatcher.flush();
        logger.flush();
    }
}
