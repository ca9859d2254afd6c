package app.terra

/**
 * What Broadcaster.listen hands back for a registered callback.
 */
interface CallbackRegistry {

    /** Stops the callback from hearing its uri. */
    fun cancel()
}
