package sg.bigo.arch.mvvm

import androidx.lifecycle.Observer
import scopes.LiveDataWrapper

class LiveEventRemoveObserver(
        private val liveDataWrapper: LiveDataWrapper,
        private val observer: Observer<Any>
) : () -> Unit {
    /**
     * Nothing is removed until this is invoked.
     */
    override fun invoke() {
        LiveDataWrapper.removeAllObserversStatic(observer)
    }
}
