/*
 * Answers "sdkVersion" with a fixed string under "value". It ignores params and never fails.
 */
package app.jsbridge3

import app.jsbridge2.BridgeCallback
import app.nimbus.utils.JsonUtils.putSafely
import app.jsbridge2.BridgeHandler
import org.json.JSONObject

class SdkVersionHandler : BridgeHandler {

    override fun getMethodName(): String {
        return "sdkVersion"
    }

    override fun handle(params: JSONObject, callback: BridgeCallback) {
        val result = JSONObject()

        // Hard-coded; no build metadata is read.
        result.putSafely("value", "1.0.0")

        callback.onSuccess(result)
    }
}
