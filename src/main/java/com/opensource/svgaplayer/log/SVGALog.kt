package com.opensource.svgaplayer.log

import android.util.Log

/**
 * Where the SVGA pipeline's log lines go; the app plugs in its own handler at start-up.
 */
interface LogHandler {
    fun isLoggable(level: Int): Boolean
    fun getTag(): String? = null
    fun v(tag: String?, msg: String?)
    fun d(tag: String?, msg: String?)
    fun i(tag: String?, msg: String?)
    fun w(tag: String?, msg: String?)
    fun w(tag: String?, msg: String?, tr: Throwable?)
    fun e(tag: String?, msg: String?)
    fun e(tag: String?, msg: String?, tr: Throwable?)
    fun wtf(tag: String?, msg: String?)
}

/**
 * The SVGA pipeline's logger: lines go to the handler set with [setLogHandler], or to
 * android.util.Log until one is set.
 */
object SVGALog {
    @Volatile
    var logger: LogHandler? = null
        private set

    val instance: SVGALog
        get() = this

    fun setLogHandler(handler: LogHandler?) {
        logger = handler
    }

    fun debug(tag: String, msg: String) {
        val handler = logger
        if (handler == null) Log.d(tag, msg) else if (handler.isLoggable(Log.DEBUG)) handler.d(tag, msg)
    }

    fun info(tag: String, msg: String) {
        val handler = logger
        if (handler == null) Log.i(tag, msg) else if (handler.isLoggable(Log.INFO)) handler.i(tag, msg)
    }

    fun i(tag: String, msg: String) = info(tag, msg)

    fun log(tag: String, msg: String) = debug(tag, msg)
}
