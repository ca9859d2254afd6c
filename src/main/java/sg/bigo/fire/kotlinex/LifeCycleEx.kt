/*
 * Binds a cancelable listener to a lifecycle: the observer, added on the main thread through
 * addObserverInMain, cancels the listener when the chosen event arrives and then removes itself.
 */
package sg.bigo.fire.kotlinex

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import app.ui.common.CancelableListener

fun <T : CancelableListener> T.bindLifeCycle(lifecycle: Lifecycle, cancelWhenEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY): T {
    lifecycle.addObserverInMain(object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
        fun onEvent(owner: LifecycleOwner, event: Lifecycle.Event) {
            if (event == cancelWhenEvent) {
                this@bindLifeCycle.cancel()
                lifecycle.removeObserver(this)
            }
        }
    })

    return this
}

private val mainHandler = Handler(Looper.getMainLooper())

fun Lifecycle.addObserverInMain(observer: LifecycleObserver) {
    if (Looper.myLooper() != Looper.getMainLooper()) {
        // Off the main thread the add is only posted, so it may run after this function returns.
        mainHandler.post { addObserver(observer) }
    } else {
        addObserver(observer)
    }
}
