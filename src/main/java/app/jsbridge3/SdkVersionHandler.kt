package app.jsbridge3

import app.common.safePut
import app.jsbridge2.BridgeCallback
import app.jsbridge2.BridgeHandler
import org.json.JSONObject

class SdkVersionHandler : BridgeHandler {

    override fun getMethodName(): String {
        return "sdkVersion"
    }

    override fun handle(params: JSONObject, callback: BridgeCallback) {
        val result = JSONObject()

        result.safePut("value", "1.0.0")

        callback.onSuccess(result)
    }
}
