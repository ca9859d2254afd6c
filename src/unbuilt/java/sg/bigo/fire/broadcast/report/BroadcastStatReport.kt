/*
 * Sends one analytics event per call under its own event id, with the enum entry's code as the
 * action. Calling send on an entry's Payload skips Profile sources. It then puts the action code
 * in a map, adds each non-null field under its key and passes the map to WatchDog. Here the source
 * only decides whether to send and is not itself reported.
 */
package sg.bigo.fire.broadcast.report

import zt.Logger as AppLog
import sg.bigo.fire.broadcastserviceapi.BroadcastCardSource
import stat.WatchDog

enum class BroadcastStatReport(val action: Int) {
    BROADCAST_TAB_EXPOSURE(1),
    BROADCAST_MORE_MENU(2),
    BROADCAST_DELETE(3),
    BROADCAST_DELETE_CONFIRM(4),
    ENTER_BROADCAST_DETAIL(5),
    CLICK_USER_AVATAR(6),
    /**
     * The code is sent as it stands, so SHARE_BROADCAST reports 19, not its position in the enum.
     */
    SHARE_BROADCAST(19),
    SCHOOL_MOMENT(20);

    /**
     * source defaults to Hot, so a payload built without a source always passes the Profile check.
     */
    inner class Payload(
        private val source: BroadcastCardSource = BroadcastCardSource.Hot,
        private val entryTabType: String? = null,
        private val enterBroadcastType: String? = null,
        private val cardMenuPage: String? = null,
        private val shareType: String? = null,
        private val broadcastId: String? = null,
        private val broadcastUid: String? = null,
        private val isAnonymous: String? = null,
        campus: String? = null
    ) {
        fun send() {
            if (source == BroadcastCardSource.Profile) {
                return
            }

            // Only action is certain to be present, so ENTER_BROADCAST_DETAIL.Payload(broadcastId
            // = "42").send() reports {action=5, broadcast_id=42}.
            val extras = mutableMapOf<String, String>()
            extras[KEY_ACTION] = action.toString()
            if (entryTabType != null) {
                extras[KEY_ENTER_TAB_TYPE] = entryTabType
            }
            if (enterBroadcastType != null) {
                extras[KEY_ENTER_BROADCAST_TYPE] = enterBroadcastType
            }
            if (cardMenuPage != null) {
                extras[KEY_CARD_MENU_PAGE] = cardMenuPage
            }
            if (shareType != null) {
                extras[KEY_SHARE_TYPE] = shareType
            }
            if (broadcastId != null) {
                extras[KEY_BROADCAST_ID] = broadcastId
            }
            if (broadcastUid != null) {
                extras[KEY_BROADCAST_UID] = broadcastUid
            }
            if (isAnonymous != null) {
                extras[KEY_IS_ANONYMOUS] = isAnonymous
            }
            AppLog.d(TAG, "send broadcast stat : $extras")
            WatchDog.get().report(EVENT_ID, extras)
        }
    }

    companion object {
        private const val TAG = "BroadcastStatReport"
        private const val EVENT_ID = "0102001"

        private const val KEY_ACTION = "action"
        const val KEY_ENTER_TAB_TYPE = "enter_tab_type"
        const val KEY_ENTER_BROADCAST_TYPE = "enter_broadcast_type"
        const val KEY_CARD_MENU_PAGE = "card_menu_page"
        const val KEY_SHARE_TYPE = "share_type"
        const val KEY_BROADCAST_ID = "broadcast_id"
        const val KEY_BROADCAST_UID = "broadcast_uid"
        const val KEY_IS_ANONYMOUS = "is_anonymous"
    }
}
