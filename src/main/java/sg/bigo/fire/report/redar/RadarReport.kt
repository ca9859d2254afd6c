/*
 * Maps radar list actions to numeric codes. A ReportEvent built on a constant sends that code,
 * plus an optional uid, to StatisticsProxy under EVENT_ID.
 */
package sg.bigo.fire.report.redar

import app.stats.StatisticsProxy

enum class RadarReport(val action : Int) {

    UNKNOWN_EVENT(-1),

    /**
     * Codes come in blocks of ten, one block per list: HOT is 1 to 6, MY_FOLLOW is 11 to 16 and
     * FOLLOW_ME is 21 to 26, with the same action order in each block.
     */
    HOT_PAGE_EXPOSURE(1),
    HOT_GOTO_PERSONAL_HOME_PAGE(2),
    HOT_CLICK_FOLLOW(3),
    HOT_CLICK_CHAT(4),
    HOT_SLIDE_UP(5),
    HOT_SLIDE_DOWN(6),

    MY_FOLLOW_PAGE_EXPOSURE(11),
    MY_FOLLOW_GOTO_PERSONAL_HOME_PAGE(12),
    MY_FOLLOW_CLICK_FOLLOW(13),
    MY_FOLLOW_CLICK_CHAT(14),
    MY_FOLLOW_SLIDE_UP(15),
    MY_FOLLOW_SLIDE_DOWN(16),

    FOLLOW_ME_PAGE_EXPOSURE(21),
    FOLLOW_ME_GOTO_PERSONAL_HOME_PAGE(22),
    FOLLOW_ME_CLICK_FOLLOW(23),
    FOLLOW_ME_CLICK_CHAT(24),
    FOLLOW_ME_SLIDE_UP(25),
    FOLLOW_ME_SLIDE_DOWN(26);

    companion object {
        private const val TAG = "RadarReport"

        const val EVENT_ID = "0104001"

        const val PARAM_ACTION = "action"
        const val PARAM_UID = "comment_id_list"
    }

    inner class ReportEvent(
        val uid: String? = null
    ) {
        fun send() {
            // UNKNOWN_EVENT returns before any params are built, so code -1 is never reported.
            if (this@RadarReport == UNKNOWN_EVENT) {
                return
            }
            val params = mutableMapOf<String, String>().apply {
                put(PARAM_ACTION, action.toString())
                uid?.let { put(PARAM_UID, it) }
            }
            StatisticsProxy.reportEvent(EVENT_ID, params)
        }
    }
}
