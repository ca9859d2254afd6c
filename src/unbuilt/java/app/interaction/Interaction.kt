package app.interaction

/**
 * Interactions describing a press on a component.
 */

sealed interface Interaction : BaseInteraction {

    /**
     * An [Interaction] that denotes the start of a press interaction.
     *
     * @see Release
     */
    class Press(val pressPosition: Long) : Interaction

    /**
     * An [Interaction] that represents the end of a press interaction.
     *
     * @see Press
     */
    class Release(val press: Press) : Interaction

    /**
     * An [Interaction] that represents the interaction of a press being cancelled.
     *
     * @see Press
     */
    class Cancel(val press: Press) : Interaction
}
