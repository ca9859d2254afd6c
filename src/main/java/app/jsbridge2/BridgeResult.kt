package app.jsbridge2

import org.json.JSONObject

/**
 * A failed bridge call as the page receives it: the JSON-RPC error object {code, message}.
 */
class BridgeResult(val code: Int, val message: String?) {

    fun toJson(): JSONObject = JSONObject().put("code", code).put("message", message ?: "")

    override fun toString(): String = "BridgeResult(code=$code, message=$message)"

    object Errors {
        fun paramsMissing() = BridgeResult(INVALID_PARAMS, "params missing")

        fun wrap(t: Throwable) = BridgeResult(INTERNAL_ERROR, t.message ?: t.javaClass.name)
    }

    companion object {
        const val INVALID_REQUEST = 101
        const val METHOD_NOT_FOUND = 102
        const val NOT_ALLOWED = 103
        const val INVALID_PARAMS = 104
        const val INTERNAL_ERROR = 105

        fun invalidRequest() = BridgeResult(INVALID_REQUEST, "invalid request")

        fun methodNotFound(method: String) = BridgeResult(METHOD_NOT_FOUND, "method not found: $method")

        fun notAllowed(url: String) = BridgeResult(NOT_ALLOWED, "not allowed for url: $url")
    }
}
