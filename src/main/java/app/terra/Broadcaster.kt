package app.terra

/**
 * The event bus between native code and Dart: listen hears what Dart broadcasts under a uri,
 * broadcast sends to Dart.
 */
interface Broadcaster {
    fun listen(uri: String, callback: DataCallback): CallbackRegistry

    fun broadcast(uri: String, data: Any?)
}

/**
 * Returns a new BroadcasterBridge on each call; it holds no state.
 */
fun TerraConfig.Companion.broadcaster(): Broadcaster =  BroadcasterBridge()
