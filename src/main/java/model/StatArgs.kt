package model

/**
 * The arguments of a TerraStat event: its name and string parameters (none when absent).
 */
class StatArgs(private val arguments: Map<*, *>) {
    fun name(): String = arguments["name"] as String

    @Suppress("UNCHECKED_CAST")
    fun params(): Map<String, String> = arguments["params"] as Map<String, String>? ?: emptyMap()
}
