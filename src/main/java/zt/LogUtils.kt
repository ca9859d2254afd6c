package zt

import app.log.LogFacade

/** Error logging under the names the message classes use; goes to [LogFacade]. */
object LogUtils {

    @JvmStatic
    fun logError(tag: String?, msg: String?) {
        LogFacade.error(tag.orEmpty(), msg.orEmpty())
    }

    @JvmStatic
    fun logException(tag: String?, msg: String?, t: Throwable?) {
        LogFacade.errorWithThrowable(tag.orEmpty(), msg.orEmpty(), t)
    }
}
