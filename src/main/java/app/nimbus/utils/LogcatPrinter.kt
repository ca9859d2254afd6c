/*
 * Default NimbusLogger.LogPrinter that writes to Android logcat. Verbose, debug, info and warn all
 * go out at verbose level with the throwable dropped; only error uses the error level and passes
 * the throwable on.
 */
package app.nimbus.utils

import android.util.Log

internal class LogcatPrinter : NimbusLogger.LogPrinter {
    override fun verbose(tag: String, msg: String, throwable: Throwable?) {
        Log.v(tag, msg, null)
    }

    override fun debug(tag: String, msg: String, throwable: Throwable?) {
        Log.v(tag, msg, null)
    }

    override fun info(tag: String, msg: String, throwable: Throwable?) {
        Log.v(tag, msg, null)
    }

    override fun warn(tag: String, msg: String, throwable: Throwable?) {
        Log.v(tag, msg, null)
    }

    override fun error(tag: String, msg: String, throwable: Throwable?) {
        Log.e(tag, msg, throwable)
    }
}
