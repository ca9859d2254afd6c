/*
 * Reports actions taken while viewing another user's profile and their posts, all under one
 * statistics event id. Each constant holds the action number. Its inner `OtherContactEvent`
 * carries optional context such as the owner uid, the previous page, the clicked picture and the
 * clicked post. `send` builds a string map of the action plus the non-null fields and hands it to
 * `StatisticsProxy`.
 */
package sg.bigo.fire.report

import app.log.LogFacade
import app.stats.StatisticsProxy

/**
 * 联系人详情页，看别人页面
 */
enum class OtherContactInfoStatReport(val action: Int) {
    UNKNOWN_EVENT(-1),
    CLICK_INFORMATION_SHOW(1), // 进入资料卡
    CLICK_FOLLOW(2), // 关注
    CLICK_MESSAGE(3), // 发消息
    CLICK_MORE(4), // 更多
    CLICK_MORE_REPORT(5), // 举报
    CLICK_MORE_BLACK(6), // 拉黑
    CLICK_PHOTO_WALL(7), // 联系人详情资料卡-更多媒体墙
    CLICK_PHOTO_WALL_SHOW(8), // 联系人详情资料卡-媒体墙大图点击
    CLICK_PHOTO(9), //点击相册
    CLICK_BROADCAST_SHOW(10), // 点击进入查看动态
    //动态详情
    CLICK_BROADCAST_LIKE(11), // 点赞
    CLICK_BROCAST_SHARE(12), // 点击分享
    CLICK_BROCAST_COMMENT(13); // 评论

    inner class OtherContactEvent(
        val ownerUid: Long? = null, // 用户ID
        val prePageName: String? = null, // accountHome elseHome
        val pictureId: Long? = null, //被点击图片的ID,没有图片时不上传该字段
        val broadcastList: String? = null, //点击的是第几条动态
        val broadcastId: Long? = null //点击动态卡片的id
    ) {
        fun send() {
            // `UNKNOWN_EVENT` is never reported, so it can serve as a default without producing a
            // bogus -1 action.
            if (this@OtherContactInfoStatReport != UNKNOWN_EVENT) {
                val statMap = mutableMapOf<String, String>()
                statMap[KEY_ACTION] = action.toString()
                this.ownerUid?.let { statMap.put(KEY_OWNER_UID, this.ownerUid.toString()) }
                this.prePageName?.let { statMap.put(KEY_PRE_PAGE_NAME, this.prePageName) }
                this.pictureId?.let { statMap.put(KEY_PICTURE_ID, this.pictureId.toString()) }
                // `broadcastList` is already a string and is sent as given. Indexed assignment
                // here has the same effect as `put` above.
                this.broadcastList?.let { statMap[KEY_BROADCAST_LIST] = this.broadcastList }
                this.broadcastId?.let { statMap[KEY_BROADCAST_ID] = this.broadcastId.toString() }
                LogFacade.debug(TAG, "send other contact info stat : $statMap")
                StatisticsProxy.reportEvent(EVENT_ID, statMap)
            }
        }
    }

    companion object {
        private const val TAG = "OtherContactInfoStatReport"

        private const val EVENT_ID = "0101002"

        private const val KEY_ACTION = "action"
        // 详情页用户uid
        private const val KEY_OWNER_UID = "owner_uid"
        // accountHome elseHome
        private const val KEY_PRE_PAGE_NAME = "pre_page_name"
        // picture_id 被点击图片的ID
        private const val KEY_PICTURE_ID = "picture_id"
        //点击的是第几条动态
        private const val KEY_BROADCAST_LIST = "broadcast_list"
        private const val KEY_BROADCAST_ID = "broadcast_id"
    }

}
