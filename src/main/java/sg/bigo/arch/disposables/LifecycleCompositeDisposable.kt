/*
 * Disposes itself when the owner's lifecycle reaches ON_DESTROY. Observation starts in the
 * constructor, so with a null owner only a manual dispose clears it.
 */
package sg.bigo.arch.disposables

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import disposables.CompositeDisposable

class LifecycleCompositeDisposable(owner: LifecycleOwner? = null) : CompositeDisposable(),
    LifecycleEventObserver {
    init {
        owner?.lifecycle?.addObserver(this)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            dispose()
        }
    }
}
