package perf

import app.log.LogFacade

/**
 * Marks the steps of a piece of work on the current thread: each mark logs the time since the
 * thread's previous mark, so a pair of marks around a step logs how long the step took.
 */
object TraceMarker {
    private val lastMark = ThreadLocal<Long>()

    @JvmStatic
    fun mark() {
        val now = System.nanoTime()
        val previous = lastMark.get()
        lastMark.set(now)
        val caller = Thread.currentThread().stackTrace.getOrNull(3)
        if (previous != null) {
            LogFacade.debug("TraceMarker", "${caller?.className}.${caller?.methodName}: ${(now - previous) / 1_000_000} ms since last mark")
        }
    }
}
