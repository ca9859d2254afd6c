/*
 * Maps each TimeUnit to a short label, for example MILLISECONDS to "ms". The extension is declared
 * in the companion, so callers need it in scope.
 */
package app.util3

import java.util.concurrent.TimeUnit

open class TimeUnitLabels : TimeUnitConverter() {

    companion object {
        @JvmStatic
        fun TimeUnit.shortName(): String = when (this) {
            TimeUnit.NANOSECONDS -> "ns"
            TimeUnit.MICROSECONDS -> "us"
            TimeUnit.MILLISECONDS -> "ms"
            TimeUnit.SECONDS -> "s"
            TimeUnit.MINUTES -> "m"
            TimeUnit.HOURS -> "h"
            TimeUnit.DAYS -> "d"
            else -> error("Unknown unit: $this")
        }
    }
}
