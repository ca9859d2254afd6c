/*
 * A lifecycle observer that detaches a LiveData observer when the watched owner reaches
 * ON_DESTROY. Registering it on a lifecycle ties the observer's removal to the end of that
 * lifecycle.
 */
package sg.bigo.arch.mvvm

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * Observe the lifecycle and remove the observer when destroying.
 */
class ObserveAliveRemover(
        private val liveData: LiveData<Any?>,
        private val observer: Observer<Any?>
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Only ON_DESTROY removes the observer, so earlier events such as ON_STOP leave it
        // attached.
        if (event == Lifecycle.Event.ON_DESTROY) {
            liveData.removeObserver(observer)
        }
    }
}
