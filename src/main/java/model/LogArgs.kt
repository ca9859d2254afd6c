package model

/**
 * The arguments of a TerraLog call.
 */
class LogArgs(private val arguments: Map<*, *>) {
    fun tag(): String = arguments["tag"] as String

    fun message(): String = arguments["message"] as String
}
