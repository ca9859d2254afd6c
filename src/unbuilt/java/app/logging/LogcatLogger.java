/*
 * Implements ILog by writing both kinds of message, with or without a throwable, to Logcat at
 * error level.
 */
package app.logging;

import android.util.Log;

import com.idlefish.flutterboost.log.ILog;

public class LogcatLogger implements ILog {
    public void a(String tag, String msg) {
        Log.e(tag, msg);
    }

    public void b(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
