package monitor

import android.os.SystemClock
import app.nimbus.utils.NimbusLogger
import app.web.WebRequest
import okhttp3.Response

/**
 * Logs how long each resource request of a page took, from the start time to the headers.
 */
object RequestTimer {
    fun record(startTimeMills: Long, response: Response, request: WebRequest) {
        val cost = SystemClock.elapsedRealtime() - startTimeMills
        NimbusLogger.printer.debug(
            "Nimbus_RequestTimer",
            "${request.method} ${request.resUrl} -> ${response.code()} in $cost ms (page ${request.pageUrl})",
            null
        )
    }
}
