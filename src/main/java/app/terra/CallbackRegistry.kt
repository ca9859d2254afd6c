package app.terra

/**
 * What Broadcaster.listen hands back for a registered callback.
 */
interface CallbackRegistry
