/*
 * A lifecycle observer that disposes a Disposable2 when its owner reaches ON_DESTROY and ignores
 * every other event.
 */
package sg.bigo.arch.mvvm

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import disposables.Disposable2

/**
 * Observe the lifecycle and dispose the observation subscription when destroying.
 */
class ObserveAliveDisposer(
        private val disposable: Disposable2
) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Only ON_DESTROY triggers disposal, so the subscription survives pause and stop events.
        if (event == Lifecycle.Event.ON_DESTROY) {
            disposable.dispose()
        }
    }
}
