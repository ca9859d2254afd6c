/*
 * Action codes and parameter keys for the general broadcast statistics event: tab exposure, the
 * card menu, deletion, entering the detail page, avatar clicks and sharing.
 */
package sg.bigo.fire.broadcastservice

/**
 * 记录用户行为，进入广播详情页等；
 */
enum class BroadcastStatReport(val action: Int) {

  BROADCAST_TAB_EXPOSURE(1),
  BROADCAST_MORE_MENU(2),
  BROADCAST_DELETE(3),
  BROADCAST_DELETE_CONFIRM(4),
  ENTER_BROADCAST_DETAIL(5),
  CLICK_USER_AVATAR(6),
  /**
   * The codes are not contiguous, since sharing jumps to 19, so use action and not the ordinal
   * when a code is needed.
   */
  SHARE_BROADCAST(19);

  companion object {
    const val KEY_ENTER_TAB_TYPE = "enter_tab_type"
    const val KEY_ENTER_BROADCAST_TYPE = "enter_broadcast_type"
    const val KEY_BROADCAST_ID = "broadcast_id"
    const val KEY_BROADCAST_UID = "broadcast_uid"
    const val KEY_CARD_MENU_PAGE = "card_menu_page"
    const val KEY_IS_ANONYMOUS = "is_anonymous"
    const val KEY_SHARE_TYPE = "share_type"

    private const val KEY_ACTION = "action"

    private const val EVENT_ID = "0102001"
    private const val TAG = "BroadcastStatReport"


  }
}
