/*
 * Sets a shared flag when a user-info-loaded event reports update type 0 from the publish page,
 * and acts on it when a watched page resumes. Registering a page attaches one shared lifecycle
 * observer and registers one shared listener with EventCenter. On resume the listener is
 * unregistered and, if the flag is set, the flag is cleared and GuideDialogService checks
 * notification permission. On destroy the listener is only unregistered.
 */
package sg.bigo.fire.broadcastserviceapi.utils

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.event.EventCenter
import push.GuideDialogService
import flutter.callback.UserInfoListener
import services.ServiceLocator
import sg.bigo.fire.component.BaseActivity
import sg.bigo.fire.kotlinex.addObserverInMain

object BroadcastPublishListenHelper {
    /**
     * Shared by every registered page: the listener sets it, and the first ON_RESUME that sees it
     * clears it.
     */
    private var pendingRefresh = false
    private val broadcastPublishEvent by lazy {
        object : UserInfoListener {
            override fun onUserInfoUpdated(resMap: Map<String, Any>) {
                // do nothing
            }

            override fun onUserInfoLoaded(resMap: Map<String, Any>) {
                // A missing or non-Int flag becomes 0 and a non-Int update type becomes null, so
                // either one fails the check below instead of throwing.
                val isFromPublishPage = resMap["is_from_publish_page"] as? Int ?: 0
                val updateType = resMap["update_type"] as? Int
                // an update of type 0 coming from the publish page marks the page for refresh on resume
                if (updateType == 0 && isFromPublishPage == 1) {
                    pendingRefresh = true
                }
            }
        }
    }
    private val lifecycleObserver by lazy {
        object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroyEvent() {
                EventCenter.unregister(broadcastPublishEvent)
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            fun onResumeEvent() {
                EventCenter.unregister(broadcastPublishEvent)
                if (pendingRefresh) {
                    pendingRefresh = false
                    ServiceLocator.get(GuideDialogService::class.java)
                        ?.checkNotificationPermission(1) {}
                }
            }
        }
    }

    fun registerForActivity(curActivity: Activity?) {
        // Any other activity, null included, returns without adding an observer or registering the
        // listener.
        if (curActivity !is BaseActivity) {
            return
        }
        addLifecycleObserver(curActivity.lifecycle)
        EventCenter.register(broadcastPublishEvent)
    }

    fun registerForFragment(curFragment: Fragment?) {
        // A null fragment still registers the listener, but no observer is added because
        // addLifecycleObserver returns on null.
        addLifecycleObserver(curFragment?.lifecycle)
        EventCenter.register(broadcastPublishEvent)
    }

    fun addLifecycleObserver(liftCycle: Lifecycle?) {
        liftCycle ?: return
        liftCycle.addObserverInMain(lifecycleObserver)
    }
}
