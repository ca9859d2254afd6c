/*
 * Forwards each logging call to the matching android.util.Log level, passing tag, message and
 * throwable through unchanged.
 */
package app.util9;

import android.util.Log;

/**
 * 基于Android的日志
 */
public class AndroidLogger implements Logger2 {

    @Override public void info(String tag, String content) {
        Log.i(tag, content);
    }

    /**
     * Logs at info priority even when a throwable is attached, so the stack trace appears at that
     * level.
     */
    @Override public void infoWithThrowable(String tag, String message, Throwable t) {
        Log.i(tag, message, t);
    }

    @Override public void warnWithThrowable(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
    }

    @Override public void error(String tag, String content) {
        Log.e(tag, content);
    }

    @Override public void errorWithThrowable(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }

}
