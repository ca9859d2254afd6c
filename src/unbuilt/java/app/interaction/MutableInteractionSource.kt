package app.interaction

sealed interface MutableInteractionSource : InteractionSource {
    /**
     * Emits the given interaction to this source.
     *
     * @param interaction the [BaseInteraction] to emit.
     */
    suspend fun emit(interaction: BaseInteraction)

    /**
     * Tries to emit the given interaction to this source, returning `true` if the interaction
     * was emitted, or `false` otherwise.
     *
     * @param interaction the [BaseInteraction] to emit.
     */
    fun tryEmit(interaction: BaseInteraction): Boolean
}
