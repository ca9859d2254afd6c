/*
 * A deferred action that, when invoked, passes the owner and the observer to the wrapper's
 * observeStatic, which is the same call LiveEventObserve makes.
 */
package sg.bigo.arch.mvvm

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import scopes.LiveDataWrapper

internal class LiveEventObserveSticky(
        private val liveDataWrapper: LiveDataWrapper<Any>,
        private val owner: LifecycleOwner,
        private val observer: Observer<Any>
) : () -> Unit {
    override fun invoke() {
        liveDataWrapper.observeStatic(owner, observer)
    }
}
