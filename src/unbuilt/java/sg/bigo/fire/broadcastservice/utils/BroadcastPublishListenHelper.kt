package sg.bigo.fire.broadcastservice.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import social.remote.SocialDataSource as BroadcastActionService
import common.lib.app.publish.PublishEventCenter
import services.ServiceLocator

/**
 * Keeps one publish observer and a flag that the observer sets, and passes a pending publish on to
 * the social data source. The lifecycle observer removes the publish observer from
 * PublishEventCenter on resume and on destroy. On resume it also clears publishPending and calls
 * notifyUpdate(1, null), so several publishes before one resume produce a single call.
 */
object BroadcastPublishListenHelper {

  /**
   * Lazy creation returns the same instance every time, which lets the removal calls find it.
   */
  private val broadcastPublishEvent by lazy {
    return@lazy BroadcastPublishObserver()
  }

  private val lifecycleObserver by lazy {
    object : LifecycleObserver {
      @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
      fun onDestroyEvent() {

        PublishEventCenter.observers.remove(getBroadcastPublishEvent())
      }

      @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
      fun onResumeEvent() {
        PublishEventCenter.observers.remove(getBroadcastPublishEvent())
        // 有新发帖时通知广播服务
        if (publishPending) {
          // The flag is cleared before notifying, so a later resume does not repeat the call.
          publishPending = false
          ServiceLocator.get(BroadcastActionService::class.java)?.notifyUpdate(1, null)
        }
      }
    }
  }

  internal fun getBroadcastPublishEvent(): BroadcastPublishObserver {
    return broadcastPublishEvent
  }

  /**
   * 保存用户发帖
   */
  internal var publishPending = false

}
