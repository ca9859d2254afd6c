package app.terra

/**
 * Returns a new BroadcasterBridge on each call; it holds no state.
 */
fun TerraConfig.Companion.broadcaster(): Broadcaster =  BroadcasterBridge()
