/*
 * Builds a statistics event for image uploads from whichever optional fields are set, logs it, and
 * sends it under a fixed event id.
 */
package flutter.bridge2

import app.log.LogFacade
import app.stats.StatisticsProxy

class UploadImageReport(
    private val sessionId: String? = null,
    private val step: Int? = null,
    private val resultCode: Int? = null,
    private val count: Int? = null,
    private val elapsedTime: Long? = null
) {
    companion object {
        const val SESSION_ID_KEY = "session_id"
        const val STEP_KEY = "step"
        const val RESULT_CODE_KEY = "result_code"
        const val COUNT_KEY = "count"
        const val ELAPSED_TIME_KEY = "elapsed_time"

    }

    fun report() {
        // null fields are left out. For example, step=2 and count=3 give {step=2, count=3}, in the
        // fixed key order kept by LinkedHashMap.
        val extras = LinkedHashMap<String, String>()
        sessionId?.let { extras[SESSION_ID_KEY] = it }
        step?.let { extras[STEP_KEY] = it.toString() }
        resultCode?.let { extras[RESULT_CODE_KEY] = it.toString() }
        count?.let { extras[COUNT_KEY] = it.toString() }
        elapsedTime?.let { extras[ELAPSED_TIME_KEY] = it.toString() }
        LogFacade.info("MomentUploadImageReport", "send MomentUploadImageReport stat : $extras")
        StatisticsProxy.reportEvent("053050010", extras)
    }
}
