package app.log;

import android.util.Log;

/**
 * Writes each line to the console (android.util.Log); outside release LogFacade and LogFacadeLite
 * dispatch to it besides xlog.
 */
public final class ConsoleLogger implements Logger {

    private static final ConsoleLogger INSTANCE = new ConsoleLogger();

    public static ConsoleLogger getInstance() {
        return INSTANCE;
    }

    @Override
    public int v(String tag, String msg) {
        return Log.v(tag, msg);
    }

    @Override
    public int d(String tag, String msg) {
        return Log.d(tag, msg);
    }

    @Override
    public int i(String tag, String msg) {
        return Log.i(tag, msg);
    }

    @Override
    public int w(String tag, String msg) {
        return Log.w(tag, msg);
    }

    @Override
    public int e(String tag, String msg) {
        return Log.e(tag, msg);
    }

    /** Log writes each line at once; nothing is buffered. */
    @Override
    public void flush() {
    }
}
