package bridge

/**
 * How the response of one Flutter link request is parsed: its uri, the read actions, and the
 * actions of its nested (marshallable) types.
 */
class EvneRelTask(
    @JvmField val uri: Int,
    @JvmField val actions: List<Map<String, Any>>,
    @JvmField val marshallableActions: Map<String, List<Map<String, Any>>>
)

