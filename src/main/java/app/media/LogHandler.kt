package app.media

/**
 * Where Logger sends its lines once the app installs a handler; the levels are android.util.Log's.
 */
interface LogHandler {
    fun isLoggable(level: Int): Boolean

    fun v(tag: String?, msg: String?)

    fun d(tag: String?, msg: String?)

    fun i(tag: String?, msg: String?)

    fun w(tag: String?, msg: String?)

    fun w(tag: String?, msg: String?, tr: Throwable?)

    fun e(tag: String?, msg: String?)

    fun e(tag: String?, msg: String?, tr: Throwable?)

    fun wtf(tag: String?, msg: String?)
}
