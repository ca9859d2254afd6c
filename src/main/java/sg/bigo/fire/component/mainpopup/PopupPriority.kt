/*
 * Fixed popup priorities, one Int each, from 1000 down to 449. When an item's getPriority returns
 * one of these, MainPopupManager.pollNextPopup prefers the larger, for example the notification
 * guide (1000) over the friend card guide (500).
 */
package sg.bigo.fire.component.mainpopup

enum class PopupPriority(val priority: Int) {
    /**
     * 打开自有屏通知开启引导
     */
    OPEN_NOTIFICATION_PERMISSION_GUIDE(1000),

    /**
     * 打开更新学校弹窗
     */
    OPEN_UPDATE_SCHOOL_INFO_DIALOG(999),

    /**
     * 打开更新学院弹窗
     */
    OPEN_UPDATE_COLLEGE_INFO_DIALOG(998),

    /**
     * 打开更新生日弹窗
     */
    OPEN_UPDATE_BIRTHDAY_DIALOG(997),

    /**
     * 打开加好友引导
     */
    OPEN_FRIEND_CARD_GUIDE(500),

    /**
     * 打开社交卡片引导
     */
    OPEN_SOCIAL_CARD_GUIDE(499),

    /**
     * 打开提问箱引导
     */
    OPEN_QUESTION_BOX_GUIDE(498),

    /**
     * 打开星座弹窗
     */
    OPEN_CONSTELLATION_DIALOG(450),

    /**
     * 打开火苗群聊-开场提醒弹窗
     */
    OPEN_GROUP_CHAT_OPENING_DIALOG(449);
}
