package sg.bigo.arch.mvvm

import androidx.lifecycle.Observer
import scopes.LiveDataWrapper

class LiveEventObserveForever(
        private val liveDataWrapper: LiveDataWrapper,
        private val observer: Observer<Any>
) : () -> Unit {

    /**
     * Nothing is registered at construction, only when this is invoked.
     */
    override fun invoke() {
        LiveDataWrapper.observeForeverStatic(observer)
    }
}
