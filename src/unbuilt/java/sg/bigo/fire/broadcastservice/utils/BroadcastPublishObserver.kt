package sg.bigo.fire.broadcastservice.utils

import common.lib.app.push.PushListener

/**
 * Push listener that sets publishPending in BroadcastPublishListenHelper when an update carries
 * update_type 0. Other values, non-Int values and onReceive do nothing.
 */
internal class BroadcastPublishObserver : PushListener {
  override fun onUpdate(resMap: Map<String, Any>) {
    // update_type 为 0 时标记有待处理的发帖
    (resMap["update_type"] as? Int)?.apply {
      when (this) {
        0 -> {
          BroadcastPublishListenHelper.publishPending = true
        }
        else -> {
          // do nothing
        }
      }
    }
  }

  override fun onReceive(resMap: Map<String, Any>) {
  }
}
