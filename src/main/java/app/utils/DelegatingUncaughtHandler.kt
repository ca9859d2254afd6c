/*
 * Forwards uncaught exceptions to a delegate that can be swapped; while it is null, exceptions are
 * dropped.
 */
package app.utils

class DelegatingUncaughtHandler(var delegate: Thread.UncaughtExceptionHandler?) : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(t: Thread, e: Throwable) {
        delegate?.uncaughtException(t, e)
    }
}
