/*
 * A deferred action that, when invoked, hands the observer to observeForeverStatic, which is the
 * same call LiveEventObserveForever makes.
 */
package sg.bigo.arch.mvvm

import androidx.lifecycle.Observer
import scopes.LiveDataWrapper

internal class LiveEventObserveStickyForever(
        private val liveDataWrapper: LiveDataWrapper<Any>,
        private val observer: Observer<Any>
) : () -> Unit {
    override fun invoke() {
        liveDataWrapper.observeForeverStatic(observer)
    }
}
