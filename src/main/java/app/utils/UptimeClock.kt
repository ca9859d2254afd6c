/*
 * Measures uptime milliseconds from the first markStart call. Until then startTime is 0, so
 * elapsedMillis returns the raw uptime.
 */
package app.utils

import android.os.SystemClock

object UptimeClock {

    private var startTime = 0L

    @JvmStatic
    fun markStart() {
        if (startTime == 0L) {
            startTime = SystemClock.uptimeMillis()
        }
    }

    @JvmStatic
    fun now() = SystemClock.uptimeMillis()

    @JvmStatic
    fun elapsedMillis(): Long = now() - startTime
}
