/*
 * A deferred action that, when invoked, passes the stored observer to the wrapper's
 * removeAllObserversStatic, so the removal can run later as a () -> Unit.
 */
package sg.bigo.arch.mvvm

import androidx.lifecycle.Observer
import scopes.LiveDataWrapper

internal class LiveEventRemoveObserver(
        private val liveDataWrapper: LiveDataWrapper<Any>,
        private val observer: Observer<Any>
) : () -> Unit {
    override fun invoke() {
        liveDataWrapper.removeAllObserversStatic(observer)
    }
}
