package model

/**
 * The arguments of a TerraKVStore read: the key and its group.
 */
open class KeyArgs(protected val arguments: Map<*, *>) {
    fun key(): String = arguments["key"] as String

    fun group(): String = arguments["group"] as String
}
