/*
 * Sends one session step event to StatisticsProxy under a fixed key, with the session id, the step
 * and an optional result as strings.
 */
package app.photowall

import app.stats.StatisticsProxy

class SessionReport {
    companion object {
        // 上报参数
        object SessionReportParams {
            const val SESSION_ID = "session_id"
            const val STEP = "step"
            const val RESULT = "result"
        }
    }

    inner class SessionStepEvent(
        private val sessionId: Long?,
        private val step: Int,// 当前步骤
        private val result: Int? = null
    ) {
        fun report() {
            // With no session id nothing is sent; for example, sessionId=7, step=2, result=null
            // sends {session_id=7, step=2}.
            sessionId ?: return
            val eventMap = linkedMapOf<String, String>().apply {
                put(SessionReportParams.SESSION_ID, sessionId.toString())
                put(SessionReportParams.STEP, step.toString())
                result?.run {
                    put(SessionReportParams.RESULT, this.toString())
                }
            }
            val statKey = "050103106"
            StatisticsProxy.reportEvent(statKey, eventMap)
        }
    }

}
