package sg.bigo.fire.im.chat.one2one.depread.binder

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

import sg.bigo.fire.constellationbell.ConstellationBellBean

// Flips the fold flag and publishes a fresh copy so the state change is observed.
class ToggleUnFoldAction(private val data: MutableState<ConstellationBellBean>) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        val copy = ConstellationBellBean()
        // The flag is flipped on the current bean before copying, so the previous value is changed
        // too.
        data.value.isUnFold = !data.value.isUnFold
        copy.copyFrom(data.value)
        // Only assigning a new instance to the state notifies readers; changing fields in place
        // does not.
        data.value = copy
    }
}
