/*
 * Maps click actions to numeric codes and reports them. Calling send on an OtherContactInfoEvent
 * built from a constant builds a string map. The map holds that constant's action and each
 * non-null optional field. send then logs the map at debug level and reports it through
 * StatisticsProxy under the private EVENT_ID.
 */
package sg.bigo.fire.report.userinfo

import app.log.LogFacade
import app.stats.StatisticsProxy

enum class OtherContactInfoStatReport(val action: Int) {

    UNKNOWN_EVENT(-1),
    CLICK_INFORMATION_SHOW(1),
    CLICK_FOLLOW(2),
    CLICK_MESSAGE(3),
    CLICK_MORE(4),
    CLICK_MORE_REPORT(5),
    CLICK_MORE_BLACK(6),
    CLICK_PHOTO_WALL(7),
    CLICK_PHOTO_WALL_SHOW(8),
    CLICK_PHOTO(9),
    CLICK_MOMENT_SHOW(10),
    CLICK_MOMENT_LIKE(11),
    CLICK_MOMENT_SHARE(12),
    CLICK_MOMENT_COMMENT(13),
    /**
     * Code 14 is unused, so CLICK_QUESTION_BOX is 15, and codes can't be derived from ordinals.
     */
    CLICK_QUESTION_BOX(15);


    companion object {
        private const val TAG = "OtherContactInfoStatReport"

        private const val EVENT_ID = "0101002"

        private const val KEY_ACTION = "action"
        private const val KEY_OWNER_UID = "owner_uid"
        private const val KEY_PRE_PAGE_NAME = "pre_page_name"
        private const val KEY_PICTURE_ID = "picture_id"
        private const val KEY_BROADCAST_LIST = "broadcast_list"
        private const val KEY_BROADCAST_ID = "broadcast_id"
    }

    /**
     * prePageName and broadcastList go into the map as given. The Long fields are turned into
     * decimal text.
     */
    inner class OtherContactInfoEvent(
        val ownerUid : Long? = null,
        val prePageName: String? = null,
        val pictureId: Long? = null,
        val broadcastList: String? = null,
        val broadcastId: Long? = null
    ) {
        fun send() {
            if (this@OtherContactInfoStatReport == UNKNOWN_EVENT) {
                return
            }
            // Example: CLICK_PHOTO.OtherContactInfoEvent(ownerUid = 42, pictureId = 7).send()
            // yields {action=9, owner_uid=42, picture_id=7}.
            val params = mutableMapOf<String, String>().apply {
                put(KEY_ACTION, action.toString())
                ownerUid?.let { put(KEY_OWNER_UID, ownerUid.toString()) }
                prePageName?.let { put(KEY_PRE_PAGE_NAME, prePageName) }
                pictureId?.let { put(KEY_PICTURE_ID, pictureId.toString()) }
                broadcastList?.let { put(KEY_BROADCAST_LIST, broadcastList) }
                broadcastId?.let { put(KEY_BROADCAST_ID, broadcastId.toString()) }
            }
            LogFacade.debug(TAG, "send other contact info stat : $params")
            StatisticsProxy.reportEvent(EVENT_ID, params)
        }
    }
}
