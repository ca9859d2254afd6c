package sg.bigo.fire.report

import app.log.LogFacade
import app.stats.StatisticsProxy

/**
 * 联系人资料卡主页面-数据统计
 */
enum class ContactInfoStatReport(val action: Int) {
    /**
     * Only the number goes into the report, so changing a value changes what past and future
     * events mean in the data.
     */
    UNKNOWN_EVENT(-1),
    // 详情页
    CLICK_INFORMATION_MODIFY(1), // 点击信息
    // 信息修改流程
    CLICK_AVATAR_MODIFY(2), // 点击更换头像
    CLICK_NICKNAME_MODIFY(3), // 点击更换昵称
    CLICK_SIGNATURE_MODIFY(4), // 点击更换个性签名
    CLICK_SCHOOL_AUTH(5), // 点击校园认证
    CLICK_POST_AUTH(6), // 点击去认证（岗位认证）
    CLICK_ACADEMIC(7), // 点击院系专业
    CLICK_BIRTH(8), // 点击出生日期
    CLICK_SEX(9), // 点击性别
    CLICK_ENROLLMENT(10), //点击入学年份
    CLICK_ID_COPY(11), // ID点击复制
    CLICK_FOLLOW_LIST_ENTRANCE(12), // 点击进入关注列表
    CLICK_FAN_LIST_ENTRANCE(13), // 点击进入粉丝列表
    CLICK_VISITOR_LIST_ENTRANCE(14), // 点击进入访客列表
    CLICK_PHOTO_WALL_ENTRANCE(15),
    CLICK_PHOTO_WALL_SHOW(16), // 点击进入媒体墙
    // 动态页
    CLICK_BROADCAST_SHOW(17), // 点击进入详情
    // 我的动态详情
    CLICK_MORE(18), // 点击更多
    CLICK_DELETE_BROCAST(19), //点击删除
    CLICK_DELETE_BROCAST_TWICE(20), // 再次点击删除
    CLICK_BROCAST_LIKE(21), // 点击点赞
    CLICK_BROCAST_SHARE(22), // 点击分享
    CLICK_BROCAST_COMMENT(23), // 点击评论
    // 个人中心
    CLICK_ACTION(24), // 点击活动中心
    CLICK_POST_BROCAST(25), // 点击发布动态
    CLICK_SETUP(26), // 点击设置
    CLICK_BLACK_LIST_MANAGE(27), // 点击黑名单管理
    CLICK_ACCOUNT_MANAGE(28), // 点击账户管理
    CLICK_ACCOUNT_PHONE_MANAGE(29), // 点击手机号
    CLICK_ACCOUNT_DELETE_MANAGE(30), // 点击注销账号
    CLICK_MESSAGE_NOTICE(31), // 点击消息提醒
    CLICK_FEED_BACK(32), // 点击我要反馈
    CLICK_MANAGE_SERVICE(33), // 点击客服管理
    CLICK_ABOUT(34), // 点击关于
    CLICK_LOGOUT(35), // 点击退出登录
    CLICK_LOGOUT_TWICE(36), // 再次点击退出登录
    // 详情页
    CLICK_MIME_TAB(37), // 点击get到我的tab
    CLICK_CHANGE_BG(38), // 点击更换个人主页背景
    // 我的动态详情
    CLICK_QUESTION_BOX(40); // 我的问答盒子
    
    /**
     * Inner class, so each event is built from a constant, as in CLICK_MORE.ContactInfoEvent(...),
     * and reports that constant's action. Any field left null is left out of the map.
     */
    inner class ContactInfoEvent(
        val shareType: Int? = null, //1 - 微信；2 - 朋友圈；3 - QQ；4 - qq空间
        val pictureUid: Long? = null, //被点的大图对应的主人uid
        val broadcastUid: Long? = null, //被点的那条动态的主人
        val broadcastId: Long? = null //动态id
    ) {
        fun send() {
            // UNKNOWN_EVENT is never reported, so calling send() on it does nothing. Every other
            // constant always sends at least the action key.
            if (this@ContactInfoStatReport != UNKNOWN_EVENT) {
                val statMap = mutableMapOf<String, String>()
                statMap[KEY_ACTION] = action.toString()
                this.shareType?.let { statMap.put(KEY_SHARE_TYPE, this.shareType.toString()) }
                this.pictureUid?.let { statMap.put(KEY_PICTURE_UID, this.pictureUid.toString()) }
                this.broadcastUid?.let { statMap.put(KEY_BROADCAST_UID, this.broadcastUid.toString()) }
                this.broadcastId?.let { statMap.put(KEY_BROADCAST_ID, this.broadcastId.toString()) }
                LogFacade.debug(TAG, "send contact info stat : $statMap")
                StatisticsProxy.reportEvent(EVENT_ID, statMap)
            }
        }
    }

    companion object {
        private const val TAG = "ContactInfoStatReport"

        /**
         * All constants share this event id, and the action value is what tells them apart.
         */
        private const val EVENT_ID = "0106001"

        private const val KEY_ACTION = "action"
        //1 - 微信；2 - 朋友圈；3 - QQ；4 - qq空间
        private const val KEY_SHARE_TYPE = "share_type"
        //被点的大图对应的主人uid
        private const val KEY_PICTURE_UID = "picture_uid"
        //被点的那条动态的主人
        private const val KEY_BROADCAST_UID = "broadcast_uid"
        //动态id
        private const val KEY_BROADCAST_ID = "broadcast_id"

        //1 - 微信；2 - 朋友圈；3 - QQ；4 - qq空间
        const val TYPE_WX = 1
        /**
         * These are the shareType values. TYPE_QQ and TYPE_WX here differ from the ones in
         * LoginStatReport.
         */
        const val TYPE_MOMENTS = 2
        const val TYPE_QQ = 3
        const val TYPE_QZONE = 4
    }
}
