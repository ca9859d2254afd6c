/*
 * Defines only constants: action codes for group-chat events, plus the shared IM event id and the
 * same parameter key names that ImConversationReport uses.
 */
package sg.bigo.fire.report.im

enum class ImGroupChatReport(val action: Int) {
    UNKNOWN_EVENT(-1),
    /**
     * Codes run from 37 to 45 without gaps, between ImConversationReport's CLICK_MY_GROUP (36) and
     * CLICK_GROUP (46).
     */
    IM_GROUP_EXPOSURE(37),//  ⼩call队IM聊天曝光（⼩队头像+群名称）
    IM_GROUP_SEND_MSG_SUCCESS(38),//  ⼩call队聊天点击发送按钮成功
    IM_GROUP_CHECK_RULE(39),//  ⼩call队聊天点击群规则/我的群规则
    IM_GROUP_SHARE_CARD(40),//  ⼩call队聊天点击⼩队卡⽚分享
    IM_GROUP_MORE_CLICK_REPORT(41),//  ⼩call队聊天点击举报
    IM_GROUP_MORE_CLICK_EXIT(42),//  ⼩call队聊天点击退出当前⼩call队
    IM_GROUP_CLICK_CARD(43),//  ⼩call队聊天点击⼩队邀请卡⽚
    IM_GROUP_GOTO_PERSONAL_HOME_PAGE(44),//  ⼩call队聊天点击他⼈头像
    IM_GROUP_EXPAND_GROUP_MEMBERS(45);//  ⼩call队聊天点击⼩队成员收起/展开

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
}
