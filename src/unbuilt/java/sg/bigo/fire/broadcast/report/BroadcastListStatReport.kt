/*
 * Reports list events under one event id, with the enum entry's code as the action. A caller
 * builds an entry's Payload, for example EXIT.Payload(source, exitType = EXIT_TYPE_LEAVE), and
 * calls send. send skips Profile sources, builds a string map and hands it to WatchDog.
 */
package sg.bigo.fire.broadcast.report

import zt.Logger as AppLog
import sg.bigo.fire.broadcastserviceapi.BroadcastCardSource
import stat.WatchDog

enum class BroadcastListStatReport(val action: Int) {
    LIST_OP(1),
    EXIT(2);

    /**
     * Because the class is inner, each Payload reads the action of the entry it was built from.
     */
    inner class Payload(
        private val source: BroadcastCardSource,
        private val clickType: String? = null,
        private val exitType: String? = null,
        private val operationExtraMap: Map<String, String>? = null,
        private val exitExtraMap: Map<String, String>? = null
    ) {
        fun send() {
            if (source == BroadcastCardSource.Profile) {
                return
            }

            // Later puts win on duplicate keys. The extra maps can replace action and click_type,
            // exit extras replace operation extras, and exit_type and refer are always written
            // last.
            val extras = mutableMapOf<String, String>()
            extras[KEY_ACTION] = action.toString()
            if (clickType != null) {
                extras[KEY_CLICK_TYPE] = clickType
            }
            if (operationExtraMap != null) {
                extras.putAll(operationExtraMap)
            }
            if (exitExtraMap != null) {
                extras.putAll(exitExtraMap)
            }
            if (exitType != null) {
                extras[KEY_EXIT_TYPE] = exitType
            }
            extras[KEY_REFER] = source.value.toString()

            AppLog.d(TAG, "send broadcast list stat : $extras")
            WatchDog.get().report(EVENT_ID, extras)
        }
    }

    companion object {
        private const val TAG = "BroadcastListStatReport"
        private const val EVENT_ID = "0102002"

        private const val KEY_ACTION = "action"
        /**
         * These keys are public so callers can fill the extra maps under the same names.
         */
        const val KEY_REFER = "refer"
        const val KEY_CLICK_TYPE = "click_type"
        const val KEY_BROADCAST_LIST = "broadcast_list"
        const val KEY_TAB_POS = "tab_pos"
        const val KEY_INIT_POS = "init_pos"
        const val KEY_DEEPEST_POS = "deepest_pos"
        const val KEY_STAY_TIME = "stay_time"
        const val KEY_SLIDE_NUM = "slide_num"
        const val KEY_TOTAL_SLIDE_NUM = "total_slide_num"
        const val KEY_CLICK_BROADCAST_ID = "click_broadcast_id"
        const val KEY_BROADCAST_UID = "broadcast_uid"
        const val KEY_EXIT_TYPE = "exit_type"
        const val EXIT_TYPE_LEAVE = "1"
        const val EXIT_TYPE_REFRESH = "2"
    }
}
