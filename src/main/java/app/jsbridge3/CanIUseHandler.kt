/*
 * Answers the "caniuse" bridge method with the builder's names as a JSON array under "methods".
 * The builder runs on every request, so nothing is cached, and order and duplicates pass through
 * as given.
 */
package app.jsbridge3

import app.jsbridge2.BridgeCallback
import app.nimbus.utils.JsonUtils.putSafely
import app.jsbridge2.BridgeHandler
import org.json.JSONArray
import org.json.JSONObject

/**
 * Description: 支持的接口集
 **/
class CanIUseHandler(
    private val methodsBuilder: () -> Collection<String>
) : BridgeHandler {

    override fun getMethodName(): String {
        return "caniuse"
    }

    override fun handle(params: JSONObject, callback: BridgeCallback) {
        val result = JSONObject()

        val array = JSONArray()
        methodsBuilder().forEach {
            array.put(it)
        }
        result.putSafely("methods", array)

        callback.onSuccess(result)
    }
}
