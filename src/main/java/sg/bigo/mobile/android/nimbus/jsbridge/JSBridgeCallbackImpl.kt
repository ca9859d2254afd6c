/*
 * Turns a bridge handler's success or failure into a JSON-RPC 2.0 response string and hands it to
 * the JavaScript callback on the main thread. The response id is the request's callback id. A
 * success carries the result under "result" and a failure carries the error's JSON under "error",
 * and each falls back to an empty object. On failure, the optional reject hook is also scheduled
 * on the main thread after the response task is queued.
 */
package sg.bigo.mobile.android.nimbus.jsbridge

import com.google.gson.Gson
import app.jsbridge2.BridgeCallback
import app.jsbridge2.BridgeResult
import app.jsbridge.JsRequest
import jscore.JsCallback
import app.nimbus.utils.NimbusLogger
import org.json.JSONObject
import app.util7.ThreadUtils

/**
 * One instance is built per incoming message. When rejectHook is null, a failure only produces the
 * error response.
 */
class JSBridgeCallbackImpl(
        private val request: JsRequest,
        private val callback: JsCallback,
        private val rejectHook: ((JsRequest, BridgeResult) -> Unit)?
) : BridgeCallback {

        /**
         * Gson is created only the first time a payload has to be wrapped.
         */
        private val gsonLazy = lazy { Gson() }

        /**
         * Stays null until the first putExtra, so responses sent without extras pass null to
         * evaluate.
         */
        private var extras: MutableMap<String, String>? = null

        /**
         * A repeated key overwrites its earlier value. Extras are read when the main-thread task
         * runs, not when sendResponse is called.
         */
        fun putExtra(key: String, value: String) {
                (extras ?: mutableMapOf<String, String>().also { extras = it }).put(key, value)
        }

        override fun onSuccess(result: JSONObject?) {
                sendResponse(true, result, null)
        }

        override fun onFailure(data: BridgeResult) {
                sendResponse(false, null, data)
                rejectHook?.let {
                        ThreadUtils.runOnMainThread {
                                it.invoke(request, data)
                        }
                }
        }

        private fun sendResponse(suc: Boolean, result: JSONObject?, errorMessage: BridgeResult?) {
                try {
                        // Without an id the JavaScript side cannot match a response, so nothing is
                        // sent. In onFailure the reject hook still runs afterwards.
                        if (request.callbackId.isEmpty()) {
                                NimbusLogger.printer.error("Nimbus_JSBridge", "can not send response to js for empty callback id", null)
                                return
                        }

                        val jsonObject = JSONObject()
                        jsonObject.put("jsonrpc", "2.0")
                        jsonObject.put("id", request.callbackId)
                        if (suc) {
                                // A null result becomes {}, so the "result" field is present on
                                // every success.
                                jsonObject.put("result", result ?: emptyJson)
                        } else {
                                jsonObject.put("error", errorMessage?.toJson() ?: emptyJson)
                        }

                        // The surrounding try covers only building the object and scheduling this
                        // task. An exception thrown inside the task is not caught here.
                        ThreadUtils.runOnMainThread {
                                var content: String = jsonObject.toString()
                                // When requested, the payload is passed on as a JSON string literal
                                if (extras?.containsKey("wrap_js_content") == true) {
                                        // For example, {"id":"7"} becomes the quoted string
                                        // "{\"id\":\"7\"}".
                                        content = gson.toJson(content)
                                }
                                callback.evaluate(content, extras)
                        }
                } catch (e: Throwable) {
                        NimbusLogger.printer.error("Nimbus_JSBridge", "sendResponseToJS failed: request($request) ,reason(${e.message})", e)
                }
        }

        private val gson: Gson
                get() = gsonLazy.value

        companion object {
                private val emptyJson  = JSONObject()
        }
}
