package sg.bigo.fire.im.chat.one2one

import kotlin.jvm.internal.Lambda

// No-op callback used by IMRemoveAnimHelper when animating the removal.
object AnimateRemovalAction : Lambda<Unit>(0), Function0<Unit> {
    /**
     * Does nothing when invoked, so calling it has no side effects.
     */
    override fun invoke() {
    }
}
