/*
 * A deferred action: invoking it detaches the stored observer from the stored MediatorLiveData, so
 * the removal can be scheduled as a () -> Unit.
 */
package sg.bigo.arch.mvvm

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

/**
 * Removes [observer] from [mediator].
 */
class PublishDataRemoveObserver(
        private val mediator: MediatorLiveData<Any?>,
        private val observer: Observer<Any?>
) : () -> Unit {
    override fun invoke() {
        mediator.removeObserver(observer)
    }
}
