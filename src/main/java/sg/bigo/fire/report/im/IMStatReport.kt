/*
 * Reports IM page exposures and clicks. Each constant holds an action code, and an ImStat made
 * from it adds the optional im_type and pre_page_name strings, logs the map, then sends it. Unlike
 * the sibling reports, there is no unknown constant and no guard, so every send reaches the
 * statistics proxy.
 */
package sg.bigo.fire.report.im

import app.log.LogFacade
import app.stats.StatisticsProxy

enum class IMStatReport(val action: Int) {
    NOTE_TAB_EXPOSURE(1),//Widget"广播"曝光-"未读消息数"（用户点击or双击进入APP）
    INTERACTIVE_PAGE_EXPOSURE(2),// 公聊页曝光
    INTERACTIVE_PAGE_BROADCAST_LIKE(3),//Widget"互动"曝光-广播点赞,

    //Widget"互动"曝光-广播评论；"评论图标"位置或者"底部评论栏"
    INTERACTIVE_PAGE_COMMENT_REPLY(4),

    //Widget"互动"曝光-有人看一看（看我的）
    APPEARANCE_IMPRESSION_EXPOSURE(5),

    APPEARANCE_IMPRESSION_CLICK_USER_AVATAR(6),

    APPEARANCE_IMPRESSION_CLICK_PHOTO(7),
    FOLLOW_ME_PAGE_EXPOSURE(8),
    FOLLOW_ME_PAGE_CLICK_USER_AVATAR(9),
    FOLLOW_ME_PAGE_CLICK_TIMELINE(10),
    SYSTEM_NOTICE_PAGE_EXPOSURE(11),
    TIMELINE_PAGE_EXPOSURE(12),

    // 私聊页-消息发送成功
    SEND_IM_SUCCESS(13),
    IM_TOP_BAR_CLICK_USER_NAME(14),
    IM_TOP_BAR_CLICK_FOLLOW(15),
    IM_MORE_ENTER_PROFILE_PAGE(16),
    IM_MORE_CLICK_REPORT(17),
    IM_MORE_CLICK_ADD_BLACKLIST(18),
    IM_BOTTOM_CLICK_INPUT_BOX(19),
    IM_BOTTOM_CLICK_LONG_CLICK_RECORD_BUTTON(20),
    IM_BOTTOM_CLICK_EMOTION(21),
    IM_BOTTOM_CLICK_CAMERA(22),
    IM_BOTTOM_CLICK_ALBUM(23),
    OPEN_RADAR(24);

    companion object {
        private const val TAG = "IMStatReport"
        /**
         * This is the same string as the public EVENT_ID in the other IM reports, so all of them
         * report one event and differ by action code and parameters.
         */
        private const val EVENT_ID = "0105001"

        private const val KEY_ACTION = "action"

        const val KEY_IM_TYPE = "im_type"
        const val KEY_PRE_PAGE_NAME = "pre_page_name"
    }

    inner class ImStat(
        val imType: String? = null,
        val prePageName: String? = null,
    ) {
        fun send() {
            val builder: MutableMap<String, String> = mutableMapOf()
            builder[KEY_ACTION] = this@IMStatReport.action.toString()
            // Strings go in unchanged, and a null one omits its key. For example,
            // SEND_IM_SUCCESS.ImStat(imType = "x").send() gives {action=13, im_type=x}.
            imType?.let {
                builder[KEY_IM_TYPE] = it
            }
            prePageName?.let {
                builder[KEY_PRE_PAGE_NAME] = it
            }
            LogFacade.debug(TAG, "send im stat : $builder")
            StatisticsProxy.reportEvent(EVENT_ID, builder)
        }
    }
}
