/*
 * Closes a Closeable when one chosen lifecycle event arrives, then detaches itself from that
 * lifecycle.
 */
package sg.bigo.arch.mvvm

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import java.io.Closeable
import java.io.IOException

class BindLifeCycleObserver(private val closeable: Closeable, private val cancelWhenEvent: Lifecycle.Event, private val lifecycle: Lifecycle) : LifecycleObserver {

    /**
     * ON_ANY delivers every event to this method, so it checks for cancelWhenEvent itself.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    @Throws(IOException::class)
    fun onEvent(owner: LifecycleOwner, event: Lifecycle.Event) {
        if (event == cancelWhenEvent) {
            closeable.close()
            // Removing itself after closing means a later occurrence of the same event does not
            // close the resource again.
            lifecycle.removeObserver(this)
        }
    }
}
