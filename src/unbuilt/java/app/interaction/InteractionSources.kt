@file:JvmName("InteractionSources")

package app.interaction

/**
 * Creates a new [MutableInteractionSource].
 */
fun createSource(): MutableInteractionSource = MutableInteractionSourceImpl()
