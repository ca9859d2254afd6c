/*
 * Sends analytics events for broadcast actions such as tab exposure, deletion, sharing and avatar
 * clicks under one event id. Each enum constant carries its action code. An inner StatParams built
 * on a constant collects optional fields, and its report call writes only the non-null ones into a
 * string map before sending.
 */
package sg.bigo.fire.report.broadcast

import app.log.LogFacade
import app.stats.StatisticsProxy

/**
 * Action codes are not contiguous, since 19 and 20 follow 6, so the code sent comes from the
 * constructor value and not the ordinal.
 */
enum class BroadcastStatReport(val action: Int) {
    BROADCAST_TAB_EXPOSURE(1),//广播tab曝光
    BROADCAST_MORE_MENU(2),//更多菜单
    BROADCAST_DELETE(3),//删除
    BROADCAST_DELETE_CONFIRM(4),//删除确认
    ENTER_BROADCAST_DETAIL(5),//进入广播详情页
    CLICK_USER_AVATAR(6),//点击用户头像
    SHARE_BROADCAST(19),
    SCHOOL_MOMENT(20);

    companion object {

        private const val KEY_ACTION = "action"
        const val KEY_BROADCAST_ID = "broadcast_id"
        const val KEY_BROADCAST_UID = "broadcast_uid"
        const val KEY_SHARE_TYPE = "share_type"
        const val KEY_CAMPUS = "campus"
        const val KEY_IS_ANONYMOUS = "is_anonymous"//是否匿名
        const val KEY_ENTER_BROADCAST_TYPE = "enter_broadcast_type"//进入广播来源
        const val KEY_ENTER_TAB_TYPE = "enter_tab_type"//进入tab来源
        const val KEY_CARD_MENU_PAGE = "card_menu_page"
        private const val EVENT_ID = "0102001"
        private const val TAG = "BroadcastStatReport"
    }

    /**
     * All fields default to null, so callers pass only the ones that apply by name, e.g.
     * BroadcastStatReport.BROADCAST_DELETE.StatParams(broadcastId = id).report().
     */
    inner class StatParams(
        val source: String? = null,
        val entryTabType: String? = null,
        val enterBroadcastType: String? = null,
        val cardMenuPage: String? = null,
        val shareType: String? = null,
        val broadcastId: String? = null,
        val broadcastUid: String? = null,
        val isAnonymous: String? = null,
        val campus: String? = null,
    ) {

        fun report() {
            // Like BroadcastListStatReport's filter: source "3" is not sent, and source itself is
            // never put in the map.
            if (source == "3") {
                return // 来源为 "3" 时不上报
            }
            // Each field maps to its own key, so no put overwrites another; a null field leaves
            // its key out entirely rather than sending an empty value.
            val map = LinkedHashMap<String, String>()
            map[KEY_ACTION] = action.toString()
            entryTabType?.let {
                map[KEY_ENTER_TAB_TYPE] = it
            }
            enterBroadcastType?.let {
                map[KEY_ENTER_BROADCAST_TYPE] = it
            }
            cardMenuPage?.let {
                map[KEY_CARD_MENU_PAGE] = it
            }
            shareType?.let {
                map[KEY_SHARE_TYPE] = it
            }
            broadcastId?.let {
                map[KEY_BROADCAST_ID] = it
            }
            broadcastUid?.let {
                map[KEY_BROADCAST_UID] = it
            }
            isAnonymous?.let {
                map[KEY_IS_ANONYMOUS] = it
            }
            campus?.let {
                map[KEY_CAMPUS] = it
            }
            LogFacade.debug(TAG, "send broadcast stat : $map")
            StatisticsProxy.reportEvent(EVENT_ID, map)
        }
    }
}
