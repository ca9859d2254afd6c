/*
 * Recomputes the merged result from the latest values of both LiveData sources when invoked.
 */
package sg.bigo.arch.mvvm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

class RxLiveDataMergeWithAction(
        private val source: LiveData<Any?>,
        private val result: MediatorLiveData<Any?>,
        private val block: (Any?, Any?) -> Any?,
        private val liveData: LiveData<Any?>) : () -> Unit {
    override fun invoke() {
        // An input is null while its source holds no value; for example, with block = sum, the
        // values 2 and 3 give 5.
        result.value = block(source.value, liveData.value)
    }
}
