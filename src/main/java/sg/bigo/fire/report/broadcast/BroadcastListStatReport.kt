/*
 * Builds and sends analytics events for the broadcast list page under one event id, with each enum
 * constant supplying its action code. A caller creates a ListStatParams on a constant, fills in
 * the fields it has, and calls report, which turns them into a string map and sends it.
 */
package sg.bigo.fire.report.broadcast

import app.log.LogFacade
import app.stats.StatisticsProxy

enum class BroadcastListStatReport(val action: Int) {
    LIST_OP(1),// 榜单页面操作事件
    EXIT(2);

    companion object {
        private const val KEY_ACTION = "action"
        const val KEY_CLICK_TYPE = "click_type"
        const val KEY_BROADCAST_UID = "broadcast_uid"
        const val KEY_CLICK_BROADCAST_ID = "click_broadcast_id"// 被点击的广播ID
        const val KEY_REFER = "refer"
        const val KEY_TAB_POS = "tab_pos"// tab位置
        const val KEY_DEEPEST_POS = "deepest_pos"// 广播历史最深位置
        const val KEY_INIT_POS = "init_pos"// 进入初始位置
        const val KEY_EXIT_TYPE = "exit_type"// 退出方式 1:离开页面 ，2:刷新，常量exitType
        const val EXIT_TYPE_LEAVE = "1"
        const val EXIT_TYPE_REFRESH = "2"
        const val KEY_BROADCAST_LIST = "broadcast_list"
        const val KEY_SLIDE_NUM = "slide_num"
        const val KEY_TOTAL_SLIDE_NUM = "total_slide_num"
        const val KEY_STAY_TIME = "stay_time"
                
        private const val EVENT_ID = "0102002"
        private const val TAG = "BroadcastListStatReport"
    }

    /**
     * Inner class, so each instance reads the action of the constant it was created from.
     */
    inner class ListStatParams(
        val source: String? = null,
        val clickType: String? = null,
        val exitType: String? = null,
        val operationExtraMap: Map<String, String>? = null, //榜单页面操作事件
        val exitExtraMap: Map<String, String>? = null,
    ) {
        fun report() {
            if (source == "3") {
                return // 来源为 "3" 时不上报
            }
            // LinkedHashMap keeps insertion order in the log line; later puts win, so exitType and
            // refer override the same keys if the extra maps carry them.
            val map = LinkedHashMap<String, String>()
            map[KEY_ACTION] = action.toString()
            clickType?.let {
                map[KEY_CLICK_TYPE] = it
            }
            operationExtraMap?.let {
                map.putAll(it)
            }
            exitExtraMap?.let {
                map.putAll(it)
            }
            exitType?.let {
                map[KEY_EXIT_TYPE] = it
            }
            // source is always written, as the text "null" when it is absent.
            map[KEY_REFER] = source.toString()
            LogFacade.debug(TAG, "send broadcast list stat : $map")
            StatisticsProxy.reportEvent(EVENT_ID, map)
        }
    }


}
