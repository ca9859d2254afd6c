package model

/**
 * The arguments of a TerraKVStore write: the key, its group and the value.
 */
class KvArgs<T>(arguments: Map<*, *>) : KeyArgs(arguments) {
    @Suppress("UNCHECKED_CAST")
    fun value(): T? = arguments["value"] as T?
}
