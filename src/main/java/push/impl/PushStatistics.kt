package push.impl

import app.stats.StatisticsProxy

/**
 * Reports what happened to one push: action 6 received, 1 shown, 2 clicked, 3 suppressed (reason
 * "1" business id, "2" night quiet time, "3" app in foreground, "4" no notification permission).
 */
object PushStatistics {
    private const val EVENT_ID = "050101033"

    fun reportPushEvent(
        uid: Long,
        posterUid: Long,
        pushId: Long,
        msgType: Int,
        txtType: Int,
        pushType: Int,
        trackId: String,
        action: Int,
        reason: String = ""
    ) {
        StatisticsProxy.reportEvent(
            EVENT_ID, mapOf(
                "uid" to uid.toString(),
                "poster_uid" to posterUid.toString(),
                "push_id" to pushId.toString(),
                "msg_type" to msgType.toString(),
                "txt_type" to txtType.toString(),
                "push_type" to pushType.toString(),
                "track_id" to trackId,
                "action" to action.toString(),
                "reason" to reason
            )
        )
    }
}
