package zt

import app.log.LogFacade

/**
 * The app log under the short names (v, d, i, w, e, log) and the long ones (debug, info, warn,
 * error) that callers use; every call goes to [LogFacade].
 */
object Logger {

    @JvmStatic
    @JvmOverloads
    fun verbose(tag: String?, msg: String?, t: Throwable? = null) {
        if (t == null) LogFacade.verbose(tag.orEmpty(), msg.orEmpty())
        else LogFacade.verboseWithThrowable(tag.orEmpty(), msg.orEmpty(), t)
    }

    @JvmStatic
    @JvmOverloads
    fun debug(tag: String?, msg: String?, t: Throwable? = null) {
        if (t == null) LogFacade.debug(tag.orEmpty(), msg.orEmpty())
        else LogFacade.debugWithThrowable(tag.orEmpty(), msg.orEmpty(), t)
    }

    @JvmStatic
    @JvmOverloads
    fun info(tag: String?, msg: String?, t: Throwable? = null) {
        if (t == null) LogFacade.info(tag.orEmpty(), msg.orEmpty())
        else LogFacade.infoWithThrowable(tag.orEmpty(), msg.orEmpty(), t)
    }

    @JvmStatic
    @JvmOverloads
    fun warn(tag: String?, msg: String?, t: Throwable? = null) {
        if (t == null) LogFacade.warn(tag.orEmpty(), msg.orEmpty())
        else LogFacade.warnWithThrowable(tag.orEmpty(), msg.orEmpty(), t)
    }

    @JvmStatic
    @JvmOverloads
    fun error(tag: String?, msg: String?, t: Throwable? = null) {
        if (t == null) LogFacade.error(tag.orEmpty(), msg.orEmpty())
        else LogFacade.errorWithThrowable(tag.orEmpty(), msg.orEmpty(), t)
    }

    @JvmStatic
    @JvmOverloads
    fun v(tag: String?, msg: String?, t: Throwable? = null) = verbose(tag, msg, t)

    @JvmStatic
    @JvmOverloads
    fun d(tag: String?, msg: String?, t: Throwable? = null) = debug(tag, msg, t)

    @JvmStatic
    @JvmOverloads
    fun i(tag: String?, msg: String?, t: Throwable? = null) = info(tag, msg, t)

    @JvmStatic
    @JvmOverloads
    fun w(tag: String?, msg: String?, t: Throwable? = null) = warn(tag, msg, t)

    @JvmStatic
    @JvmOverloads
    fun e(tag: String?, msg: String?, t: Throwable? = null) = error(tag, msg, t)

    /** A plain trace line, logged at info level. */
    @JvmStatic
    fun log(tag: String?, msg: String?) = info(tag, msg)
}
