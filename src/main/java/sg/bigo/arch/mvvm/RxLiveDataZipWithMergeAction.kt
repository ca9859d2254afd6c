/*
 * A zip step for two LiveData sources. It emits onChange of both current values only after each
 * source's shared BooleanRef flag is set, then clears both flags so the next result waits for
 * fresh values from both sources.
 */
package sg.bigo.arch.mvvm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import kotlin.jvm.internal.Ref

class RxLiveDataZipWithMergeAction(
        private val source1: LiveData<Any?>,
        private val source2: LiveData<Any?>,
        private val source1emitted: Ref.BooleanRef,
        private val source2emitted: Ref.BooleanRef,
        private val result: MediatorLiveData<Any?>,
        private val onChange: (Any, Any) -> Any?
) : () -> Unit {
    override fun invoke() {
        val currValue1 = source1.value
        val currValue2 = source2.value
        // If only source1 is flagged, nothing is emitted and its flag stays set until source2's
        // flag is also set.
        if (source1emitted.element && source2emitted.element) {
            // The !! throws if a flagged source still holds null.
            result.value = onChange(currValue1!!, currValue2!!)
            // Clearing both flags means that a second emission from one source alone produces no
            // new result.
            source1emitted.element = false
            source2emitted.element = false
        }
    }
}
