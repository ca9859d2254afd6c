/*
 * A deferred action that, when invoked, passes the observer to the wrapper's observeForeverStatic,
 * with no lifecycle owner.
 */
package sg.bigo.arch.mvvm

import androidx.lifecycle.Observer
import scopes.LiveDataWrapper

internal class LiveEventObserveForever(
        private val liveDataWrapper: LiveDataWrapper<Any>,
        private val observer: Observer<Any>
) : () -> Unit {

    override fun invoke() {
        liveDataWrapper.observeForeverStatic(observer)
    }
}
