/*
 * Reports actions on the social card screen, such as tabs, card views, chat entry, follow and the
 * group-card dialog. Each constant holds its action number, and `SocialCardEvent.send` uploads
 * that number with the optional card id and card owner uid. `UNKNOWN_EVENT` is skipped.
 */
package sg.bigo.fire.report

import app.log.LogFacade
import app.stats.StatisticsProxy

enum class SocialCardReport(val action: Int) {
    /**
     * Action numbers are explicit and not contiguous: 11 is followed by 19, then 22. The reported
     * value is `action`, not the constant's ordinal.
     */
    UNKNOWN_EVENT(-1), CLICK_HELLO_TAB(1), CLICK_BROWSE_CARD(2), CLICK_CARD_SHOW(3), CLICK_GO_IM(4), CLICK_FOLLOW(5), CLICK_CHECK_PERSONAL_INFO(
        6
    ),
    CLICK_EXPAND(7), CLICK_REPORT(8), CLICK_SCROLL_BOTTOM(9), CLICK_LIMIT_200(10), CLICK_LIMIT_10(11), CLICK_GRAB_CHAT(19), CLICK_CONSTELLATION_SWITCH(
        22
    ),
    CLICK_CONSTELLATION_CHAT(23), CLICK_GROUP_CARD_JOIN(24), CLICK_CARD_GROUP_OPENING_DIALOG_CHAT(25), CLICK_CARD_GROUP_OPENING_DIALOG_CLOSE(26);

    inner class SocialCardEvent(
        val cardId: Long? = null, //	收到卡片的ID
        val cardUid: Long? = null //	收到卡片的对应的用户ID
    ) {
        fun send() {
            if (this@SocialCardReport != UNKNOWN_EVENT) {
                val statMap = mutableMapOf<String, String>()
                statMap[PARAM_ACTION] = action.toString()
                this.cardId?.let { statMap.put(PARAM_CARD_ID, this.cardId.toString()) }
                this.cardUid?.let { statMap.put(PARAM_CARD_UID, this.cardUid.toString()) }
                LogFacade.debug(TAG, "send social card info stat : $statMap")
                StatisticsProxy.reportEvent(EVENT_ID, statMap)
            }
        }
    }

    companion object {
        private const val TAG = "SocialCardReport"

        /**
         * Unlike the other report enums, the event id and parameter keys are public, so other code
         * can read the same names.
         */
        const val EVENT_ID = "0108001"

        const val PARAM_ACTION = "action"
        const val PARAM_CARD_ID = "card_id"             //	收到卡片的ID
        const val PARAM_CARD_UID = "card_uid"           //	收到卡片的对应的用户ID

    }
}
