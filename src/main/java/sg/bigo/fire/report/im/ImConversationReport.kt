/*
 * Reports conversation-list events. A constant picks the action code, and its ConversationStat
 * carries up to five optional string fields. These are copied into the event map only when set,
 * then logged and sent under the shared IM event id.
 */
package sg.bigo.fire.report.im

import app.log.LogFacade
import app.stats.StatisticsProxy

enum class ImConversationReport(val action: Int) {
    UNKNOWN_EVENT(-1),
    CONVERSATION_EXPOSURE(1),
    /**
     * Codes are sparse (1, 24, 27, 36, 46) and sit beside the group-chat codes 37–45 under the
     * same event id.
     */
    CLICK_RADAR(24),// Widget"我的消息"点击雷达
    CLICK_QUESTION_BOX(27),//Widget"我的消息"点击信箱
    CLICK_MY_GROUP(36),
    CLICK_GROUP(46);

    companion object {
        private const val TAG = "ImReport"
        const val EVENT_ID = "0105001"

        const val PARAM_ACTION = "action"
        const val PARAM_COMMENT_ID_LIST = "comment_id_list"
        const val PARAM_CARD_ID = "card_id"
        const val PARAM_GROUP_ID = "group_id"
        const val PARAM_OTHER_UID = "other_uid"
        const val PARAM_SHARE_TYPE = "share_type"
    }

    inner class ConversationStat(
        val commentIdList: String? = null,
        val groupId: String? = null,
        val cardId: String? = null,
        val otherUid: String? = null,
        val shareType: String? = null,
    ) {
        fun send() {
            // UNKNOWN_EVENT neither logs nor sends.
            if (this@ImConversationReport == UNKNOWN_EVENT) return

            val builder: MutableMap<String, String> = mutableMapOf()
            builder[PARAM_ACTION] = this@ImConversationReport.action.toString()
            // Each field is checked on its own. For example, CLICK_GROUP.ConversationStat(groupId
            // = "9") yields {action=46, group_id=9}, with no other optional keys.
            commentIdList?.let {
                builder[PARAM_COMMENT_ID_LIST] = it
            }
            groupId?.let {
                builder[PARAM_GROUP_ID] = it
            }
            cardId?.let {
                builder[PARAM_CARD_ID] = it
            }
            otherUid?.let {
                builder[PARAM_OTHER_UID] = it
            }
            shareType?.let {
                builder[PARAM_SHARE_TYPE] = it
            }
            LogFacade.debug(TAG, "send im info stat : $builder")
            StatisticsProxy.reportEvent(EVENT_ID, builder)
        }
    }
}
