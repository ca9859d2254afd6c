package app.jsbridge

import org.json.JSONException
import org.json.JSONObject

/**
 * One message of a page to the JS bridge, a JSON-RPC 2.0 request
 * {"jsonrpc":"2.0","id":callbackId,"method":name,"params":{...},"type":1|2|3}: type 1 invokes a
 * method, 2 subscribes to an observable, 3 unsubscribes (1 when absent).
 */
class JsRequest(
    val type: Int,
    val methodName: String,
    val params: JSONObject,
    val callbackId: String
) {
    fun isValid(): Boolean = methodName.isNotEmpty()

    override fun toString(): String = "JsRequest(type=$type, method=$methodName, id=$callbackId, params=$params)"

    companion object {
        /** A message that is no JSON object gives an invalid request. */
        fun parse(message: String): JsRequest = try {
            val json = JSONObject(message)
            JsRequest(
                json.optInt("type", 1),
                json.optString("method"),
                json.optJSONObject("params") ?: JSONObject(),
                json.optString("id")
            )
        } catch (e: JSONException) {
            JsRequest(0, "", JSONObject(), "")
        }
    }
}
