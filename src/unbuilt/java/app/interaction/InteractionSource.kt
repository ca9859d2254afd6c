package app.interaction

import kotlinx.coroutines.flow.Flow

/**
 * Represents a stream of [BaseInteraction]s.
 */

interface InteractionSource {
    val interactions: Flow<BaseInteraction>
}
