/*
 * Requests a GC, sleeps 100 ms, then runs pending finalizers; an interruption becomes an
 * AssertionError.
 */
package app.util5

object GcHelper {
    fun collectGarbage() {
        Runtime.getRuntime().gc()
        sleepBriefly()
        System.runFinalization()
    }

    private fun sleepBriefly() {
        try {
            Thread.sleep(100)
        } catch (e: InterruptedException) {
            throw AssertionError()
        }
    }
}
