/*
 * Sets a process-wide uncaught-exception handler that runs the given handler first and then
 * whatever default handler was set before.
 */
package app.utils

import app.log.LogFacade

object UncaughtExceptionUtils {
    @JvmStatic
    fun install(handler: Thread.UncaughtExceptionHandler) {
        // The current default is captured at install time, so calling install again chains the new
        // handler in front of the old ones.
        val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(object : Thread.UncaughtExceptionHandler {
            override fun uncaughtException(t: Thread, e: Throwable) {
                // A failure inside the given handler is only logged, and the earlier default still
                // receives the original e, not e1.
                try {
                    handler.uncaughtException(t, e)
                } catch (e1: Throwable) {
                    LogFacade.error("ExceptionUtils", "crash on handling uncaught exception: ${e1.message}")
                } finally {
                    // the previous default handler always gets the exception afterwards
                    defaultHandler?.uncaughtException(t, e)
                }
            }
        })
    }
}
