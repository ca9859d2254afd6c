package sg.bigo.arch.mvvm

import androidx.lifecycle.Observer
import scopes.LiveDataWrapper

class LiveEventObserveStickyForever(
        private val liveDataWrapper: LiveDataWrapper,
        private val observer: Observer<Any>
) : () -> Unit {
    /**
     * Nothing happens at construction, only when this is invoked.
     */
    override fun invoke() {
        LiveDataWrapper.removeObserverStatic(observer)
    }
}
