package app.media

import android.util.Log

/**
 * The SVGA player's log. Until the app sets a handler (SvgaInitializer), lines go to android.util.Log.
 */
object Logger {

    @Volatile
    private var handler: LogHandler? = null

    /** Same object; kept for callers that reach the logger through an instance. */
    val instance: Logger
        get() = this

    fun setLogHandler(handler: LogHandler?) {
        this.handler = handler
    }

    fun debug(tag: String?, msg: String?) {
        val h = handler
        if (h == null) {
            Log.d(tag, msg.orEmpty())
        } else if (h.isLoggable(Log.DEBUG)) {
            h.d(tag, msg)
        }
    }

    fun info(tag: String?, msg: String?) {
        val h = handler
        if (h == null) {
            Log.i(tag, msg.orEmpty())
        } else if (h.isLoggable(Log.INFO)) {
            h.i(tag, msg)
        }
    }

    fun i(tag: String?, msg: String?) = info(tag, msg)

    fun log(tag: String?, msg: String?) = debug(tag, msg)
}
