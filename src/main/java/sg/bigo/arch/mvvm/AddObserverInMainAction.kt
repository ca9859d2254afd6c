/*
 * A deferred action that, when invoked, registers the stored observer on the stored lifecycle.
 */
package sg.bigo.arch.mvvm

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver

/**
 * Adds [observer] to [lifecycle].
 */
class AddObserverInMainAction(
        private val lifecycle: Lifecycle,
        private val observer: LifecycleObserver
) : () -> Unit {
    override fun invoke() {
        lifecycle.addObserver(observer)
    }
}
