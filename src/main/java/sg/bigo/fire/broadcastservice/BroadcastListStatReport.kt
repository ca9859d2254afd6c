/*
 * Action codes and parameter keys for the broadcast list statistics event. BaseBroadcastFragment
 * sends EXIT with these keys when the list is left or refreshed.
 */
package sg.bigo.fire.broadcastservice

enum class BroadcastListStatReport(val action: Int) {

  LIST_OP(1),
  EXIT(2);

  companion object {
    const val KEY_REFER = "refer"
    const val KEY_BROADCAST_LIST = "broadcast_list"
    const val KEY_EXIT_TYPE = "exit_type"
    const val KEY_INIT_POS = "init_pos"
    const val KEY_DEEPEST_POS = "deepest_pos" // 获取列表最大位置
    const val KEY_STAY_TIME = "stay_time" // 停留时长
    const val KEY_SLIDE_NUM = "slide_num" // 滑动总次数
    const val KEY_TOTAL_SLIDE_NUM = "total_slide_num"
    const val KEY_BROADCAST_UID = "broadcast_uid"
    /**
     * Exit type values are strings because they go straight into the string-to-string event map.
     */
    const val EXIT_TYPE_LEAVE = "1" // 离开广播列表的情况
    const val EXIT_TYPE_REFRESH = "2" // 切换广播列表重新获取数据的场景

    const val KEY_TAB_POS = "tab_pos"
    const val KEY_CLICK_BROADCAST_ID = "click_broadcast_id"
    const val KEY_CLICK_TYPE = "click_type"

    private const val KEY_ACTION = "action"

    /**
     * The exit report in BaseBroadcastFragment writes this same id and the key "action" as
     * literals, not through these constants.
     */
    private const val EVENT_ID = "0102002"
    private const val TAG = "BroadcastListStatReport"


  }
}
