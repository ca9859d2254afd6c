/*
 * Reports main-page tab and post-button clicks. A constant's PageStat sends only that constant's
 * action code under a fixed event id, with no other parameters and no debug log.
 */
package sg.bigo.fire.report.common

import app.stats.StatisticsProxy

enum class MainPageReport(val action: Int) {
    UNKNOWN_EVENT(-1),
    CLICK_PLUS_TAB(1),
    CLICK_HELLO_TAB(2),
    CLICK_MOMENT_TAB(3),
    CLICK_MESSAGE_TAB(4),
    CLICK_MINE_TAB(5),
    CLICK_SEARCH(6),
    CLICK_POST_SINGLE(7),
    CLICK_POST_MULTI(8),
    CLICK_POST_MOMENT(9);


    companion object {
        private const val TAG = "MainPageReport"
        const val EVENT_ID = "101001"

        const val PARAM_ACTION = "action"
    }


    inner class PageStat {
        fun send() {
            // UNKNOWN_EVENT returns without sending. For example, CLICK_SEARCH.PageStat().send()
            // sends {action=6}.
            if (this@MainPageReport == UNKNOWN_EVENT) return

            val builder: MutableMap<String, String> = mutableMapOf()
            builder[PARAM_ACTION] = this@MainPageReport.action.toString()
            StatisticsProxy.reportEvent(EVENT_ID, builder);
        }
    }

}
