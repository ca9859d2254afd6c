/*
 * Maps click actions to numeric codes and reports them. A ContactInfoEvent is an inner object of
 * one constant, so its send reads that constant's action. send builds a string map holding the
 * action and each optional field that was given. It then logs the map at debug level and passes it
 * to StatisticsProxy under the private EVENT_ID. UNKNOWN_EVENT sends nothing, and the key
 * constants stay private, so this enum is the only place that builds these maps.
 */
package sg.bigo.fire.report.userinfo

import app.log.LogFacade
import app.stats.StatisticsProxy

enum class ContactInfoStatReport(val action: Int) {

    UNKNOWN_EVENT(-1),
    CLICK_INFORMATION_MODIFY(1),
    CLICK_AVATAR_MODIFY(2),
    CLICK_NICKNAME_MODIFY(3),
    CLICK_SIGNATURE_MODIFY(4),
    CLICK_SCHOOL_AUTH(5),
    CLICK_POST_AUTH(6),
    CLICK_ACADEMIC(7),
    CLICK_BIRTH(8),
    CLICK_SEX(9),
    CLICK_ENROLLMENT(10),
    CLICK_ID_COPY(11),
    CLICK_FOLLOW_LIST_ENTRANCE(12),
    CLICK_FAN_LIST_ENTRANCE(13),
    CLICK_VISITOR_LIST_ENTRANCE(14),
    CLICK_PHOTO_WALL_ENTRANCE(15),
    CLICK_PHOTO_WALL_SHOW(16),
    CLICK_BROADCAST_SHOW(17),
    CLICK_MORE(18),
    CLICK_DELETE_MOMENT(19),
    CLICK_DELETE_MOMENT_TWICE(20),
    CLICK_MOMENT_LIKE(21),
    CLICK_MOMENT_SHARE(22),
    CLICK_MOMENT_COMMENT(23),
    CLICK_ACTION(24),
    CLICK_POST_MOMENT(25),
    CLICK_SETUP(26),
    CLICK_BLACK_LIST_MANAGE(27),
    CLICK_ACCOUNT_MANAGE(28),
    CLICK_ACCOUNT_PHONE_MANAGE(29),
    CLICK_ACCOUNT_DELETE_MANAGE(30),
    CLICK_MESSAGE_NOTICE(31),
    CLICK_FEED_BACK(32),
    CLICK_MANAGE_SERVICE(33),
    CLICK_ABOUT(34),
    CLICK_LOGOUT(35),
    CLICK_LOGOUT_TWICE(36),
    CLICK_MIME_TAB(37),
    CLICK_CHANGE_BG(38),
    /**
     * Codes are not contiguous. 39 is unused, so CLICK_QUESTION_BOX is 40, and a code can't be
     * derived from an ordinal.
     */
    CLICK_QUESTION_BOX(40);


    companion object {
        private const val TAG = "ContactInfoStatReport"


        private const val EVENT_ID = "0106001"

        private const val KEY_ACTION = "action"
        private const val KEY_SHARE_TYPE = "share_type"
        private const val KEY_PICTURE_UID = "picture_uid"
        private const val KEY_BROADCAST_UID = "broadcast_uid"
        private const val KEY_BROADCAST_ID = "broadcast_id"
    }

    /**
     * All four fields are optional. A null field is left out of the map rather than sent as empty
     * text.
     */
    inner class ContactInfoEvent(
        val shareType: Int? = null,
        val pictureUid: Long? = null,
        val broadcastUid: Long? = null,
        val broadcastId: Long? = null
    ) {
        fun send() {
            if (this@ContactInfoStatReport == UNKNOWN_EVENT) {
                return
            }
            // Example: CLICK_MOMENT_SHARE.ContactInfoEvent(shareType = 2).send() builds
            // {action=22, share_type=2}.
            val params = mutableMapOf<String, String>().apply {
                put(KEY_ACTION, action.toString())
                shareType?.let { put(KEY_SHARE_TYPE, shareType.toString()) }
                pictureUid?.let { put(KEY_PICTURE_UID, pictureUid.toString()) }
                broadcastUid?.let { put(KEY_BROADCAST_UID, broadcastUid.toString()) }
                broadcastId?.let { put(KEY_BROADCAST_ID, broadcastId.toString()) }
            }
            LogFacade.debug(TAG, "send contact info stat : $params")
            StatisticsProxy.reportEvent(EVENT_ID, params)
        }
    }
}
