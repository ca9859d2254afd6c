/*
 * Sends analytics events for social-card interactions. Each enum constant fixes an action code,
 * and an inner CardStat built from a chosen constant adds optional card ids. It then logs and
 * sends them under one event id.
 */
package sg.bigo.fire.report.card

import app.log.LogFacade
import app.stats.StatisticsProxy

/**
 * Action codes are not contiguous. After 11 they jump to 19, then to 22, so the declared number is
 * what gets sent, not the ordinal.
 */
enum class SocialCardReport(val action: Int) {
    UNKNOWN_EVENT(-1),
    CLICK_HELLO_TAB(1),
    SLIDE_CARD(2),
    CARD_EXPOSURE(3),
    GOTO_PRIVATE_CHAT(4),
    CLICK_FOLLOW(5),
    GOTO_OTHER_HOME_PAGE(6),
    CLICK_EXPAND(7),
    CLICK_REPORT(8),
    SCROLL_BOTTOM(9),
    SCROLL_LIMIT_200(10),
    SCROLL_LIMIT_10(11),
    CLICK_GRAB_CHAT(19),
    CLICK_CONSTELLATION_SWITCH(22),
    CLICK_CONSTELLATION_CHAT(23),
    CLICK_GROUP_CARD_JOIN(24),
    CLICK_CARD_GROUP_OPENING_DIALOG_CHAT(25),
    CLICK_CARD_GROUP_OPENING_DIALOG_CLOSE(26);

    companion object {
        private const val TAG = "SocialCardReport"
        const val EVENT_ID = "0108001"

        const val PARAM_ACTION = "action"
        const val PARAM_CARD_ID = "card_id"
        const val PARAM_CARD_UID = "card_uid"
    }

    inner class CardStat(
        val cardId: Long? = null,
        val cardUid: Long? = null,
    ) {
        fun send() {
            // UNKNOWN_EVENT returns before any map is built or logged, so it sends nothing.
            if (this@SocialCardReport == UNKNOWN_EVENT) return

            val builder: MutableMap<String, String> = mutableMapOf()
            builder[PARAM_ACTION] = this@SocialCardReport.action.toString()
            // A null id leaves its key out. For example, CLICK_FOLLOW.CardStat(cardId = 7).send()
            // sends {action=5, card_id=7}.
            cardId?.let {
                builder[PARAM_CARD_ID] = it.toString()
            }
            cardUid?.let {
                builder[PARAM_CARD_UID] = it.toString()
            }
            LogFacade.debug(TAG, "send social card info stat : $builder")
            StatisticsProxy.reportEvent(EVENT_ID, builder)
        }
    }
}
