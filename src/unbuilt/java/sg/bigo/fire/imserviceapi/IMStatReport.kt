/*
 * Sends one analytics event per call under a fixed event id, with the enum entry's code as the
 * action. A caller builds an entry's Payload with an optional type and previous page name, then
 * calls send. send puts each non-null value in a map and passes it to WatchDog.
 */
package sg.bigo.fire.imserviceapi

import zt.Logger as AppLog
import stat.WatchDog

enum class IMStatReport(val action: Int) {
    NOTE_TAB_EXPOSURE(1),
    INTERACTIVE_PAGE_EXPOSURE(2),
    INTERACTIVE_PAGE_BROADCAST_LIKE(3),
    INTERACTIVE_PAGE_COMMENT_REPLY(4),
    APPEARANCE_IMPRESSION_EXPOSURE(5),
    APPEARANCE_IMPRESSION_CLICK_USER_AVATAR(6),
    APPEARANCE_IMPRESSION_CLICK_PHOTO(7),
    FOLLOW_ME_PAGE_EXPOSURE(8),
    FOLLOW_ME_PAGE_CLICK_USER_AVATAR(9),
    FOLLOW_ME_PAGE_CLICK_TIMELINE(10),
    SYSTEM_NOTICE_PAGE_EXPOSURE(11),
    TIMELINE_PAGE_EXPOSURE(12),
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

    /**
     * Because the class is inner, the action comes from the entry the payload was built on.
     */
    inner class Payload(
        private val imType: String? = null,
        private val prePageName: String? = null
    ) {
        /**
         * There is no source check here, so every call reports, and OPEN_RADAR.Payload().send()
         * reports just {action=24}.
         */
        fun send() {
            val extras = mutableMapOf<String, String>()
            extras[KEY_ACTION] = action.toString()
            if (imType != null) {
                extras[KEY_IM_TYPE] = imType
            }
            if (prePageName != null) {
                extras[KEY_PRE_PAGE_NAME] = prePageName
            }
            AppLog.d(TAG, "send im stat : $extras")
            WatchDog.get().report(EVENT_ID, extras)
        }
    }

    companion object {
        private const val TAG = "IMStatReport"
        private const val EVENT_ID = "0105001"

        private const val KEY_ACTION = "action"
        const val KEY_IM_TYPE = "im_type"
        const val KEY_PRE_PAGE_NAME = "pre_page_name"
    }
}
