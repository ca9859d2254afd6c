/*
 * Backs an interaction source with a hot shared flow that has no replay, and both emit methods
 * forward to it. Collectors see only interactions emitted after they subscribe.
 */
package app.interaction

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

internal class MutableInteractionSourceImpl : MutableInteractionSource {

    /**
     * Holds up to 16 buffered items and then drops the oldest, so emit never suspends and tryEmit
     * returns true.
     */
    private val interactionFlow =
        MutableSharedFlow<BaseInteraction>(
            extraBufferCapacity = 16,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        )

    override val interactions: MutableSharedFlow<BaseInteraction>
        get() = interactionFlow

    override suspend fun emit(interaction: BaseInteraction) {
        interactions.emit(interaction)
    }

    override fun tryEmit(interaction: BaseInteraction): Boolean {
        return interactions.tryEmit(interaction)
    }
}
