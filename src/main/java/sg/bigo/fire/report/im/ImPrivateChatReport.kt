/*
 * Holds action codes for private-chat events, along with the shared IM event id and parameter key
 * names. It defines no sending logic of its own.
 */
package sg.bigo.fire.report.im

/**
 * 私聊页面
 */
enum class ImPrivateChatReport(val action: Int) {
    UNKNOWN_EVENT(-1),
    /**
     * Values 13 and 15–23 carry the same numbers as the matching private-chat actions in
     * IMStatReport, which sends under the same event id string. The values 14 and 24 are skipped
     * here.
     */
    IM_PERSONAL_EXPOSURE(12),//  私聊IM聊天曝光（头像+昵称）
    IM_PERSONAL_SEND_MSG_SUCCESS(13),//  私聊点击发送按钮成功
    IM_PERSONAL_CLICK_FOLLOW(15),//  私聊顶部关注
    IM_PERSONAL_MORE_CLICK_PERSONAL_HOME_PAGE(16),//  私聊点击更多选项-个⼈主⻚
    IM_PERSONAL_MORE_CLICK_REPORT(17),//  私聊点击更多选项-举报
    IM_PERSONAL_MORE_CLICK_JOIN_BLACK_LIST(18),//  私聊点击更多选项-加入⿊名⻔单
    IM_PERSONAL_CLICK_INPUT_TEXT(19),//  私聊点击输⼊⽂字框
    IM_PERSONAL_LONG_CLICK_RECORD(20),//  私聊⻓按说话
    IM_PERSONAL_CLICK_EMOJI(21),//  私聊点击表情按钮
    IM_PERSONAL_CLICK_CAMERA(22),//  私聊点击拍摄按钮
    IM_PERSONAL_CLICK_ALBUM(23),//  私聊点击相册按钮
    IM_PERSONAL_CLICK_CARD(25),//  私聊点击卡⽚
    IM_PERSONAL_GOTO_PERSONAL_HOME_PAGE(26);//  私聊点击对⽅头像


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
