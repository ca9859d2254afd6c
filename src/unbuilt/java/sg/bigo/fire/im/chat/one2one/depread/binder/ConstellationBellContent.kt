/*
 * Renders a constellation bell message as Compose content. It keeps the message's bean in
 * remembered mutable state, remembers a fold-toggle callback tied to that state, and passes both
 * to ConstellationBellContainer.
 */
package sg.bigo.fire.im.chat.one2one.depread.binder

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.sourceInformation
import kotlin.jvm.internal.Lambda

import sg.bigo.fire.constellationbell.ConstellationBellBean
import sg.bigo.fire.im.chat.one2one.view.ConstellationBellContainer
import sg.bigo.fire.imserviceapi.msg.ConstellationBellMessage

// Compose content of a constellation bell message: remembers the bean state and its fold toggle callback.
class ConstellationBellContent(private val item: ConstellationBellMessage) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    override fun invoke(controller: Composer, num: Int) {
        // The body is skipped only when the masked change bits equal exactly 2 and the composer
        // allows skipping; for example, num 2 or 6 skips, while num 3 does not.
        if (((num and 0xb) xor 2) == 0 && controller.skipping) {
            controller.skipToGroupEnd()
        } else {
            val bean = item.getContentData()
            // A null bean still opens an empty group, so the shared end call below stays balanced.
            if (bean == null) {
                controller.startReplaceableGroup(1449412943)
            } else {
                controller.startReplaceableGroup(1986417906)
                controller.startReplaceableGroup(-3687241)
                sourceInformation(controller, "C(remember):Composables.kt#9igjgp")
                var cached = controller.rememberedValue()
                // The state is created from the bean on first composition and reused afterwards.
                if (cached === Composer.Empty) {
                    cached = mutableStateOf(bean)
                    controller.updateRememberedValue(cached)
                }
                controller.endReplaceableGroup()
                @Suppress("UNCHECKED_CAST")
                val data = cached as MutableState<ConstellationBellBean>
                controller.startReplaceableGroup(-3686930)
                sourceInformation(controller, "C(remember)P(1):Composables.kt#9igjgp")
                // The callback is rebuilt when the state object differs from the remembered one.
                val invalid = controller.changed(data)
                var callback = controller.rememberedValue()
                if (invalid || callback === Composer.Empty) {
                    callback = ToggleUnFoldAction(data)
                    controller.updateRememberedValue(callback)
                }
                controller.endReplaceableGroup()
                @Suppress("UNCHECKED_CAST")
                ConstellationBellContainer(data, callback as () -> Unit, controller, 6, 0)
            }
            // Closes whichever replaceable group was opened in the branch above.
            controller.endReplaceableGroup()
        }
    }
}
