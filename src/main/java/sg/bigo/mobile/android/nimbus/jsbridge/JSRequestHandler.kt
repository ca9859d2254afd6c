/*
 * Entry point for raw messages from JavaScript. It parses each message into a JsRequest and wraps
 * the JS callback so that replies and the subclass reject hook both go through
 * JSBridgeCallbackImpl. It then validates the request, checks access and dispatches by request
 * type to the abstract methods that subclasses implement.
 */
package sg.bigo.mobile.android.nimbus.jsbridge

import app.jsbridge2.BridgeCallback
import app.jsbridge2.BridgeResult
import app.jsbridge.JsRequest
import jscore.JsCallback
import jscore.MessageHandler
import app.nimbus.utils.NimbusLogger

abstract class JSRequestHandler: MessageHandler {

        final override fun handleMessage(message: String, callback: JsCallback) {
                val request = JsRequest.parse(message)
                // The wrapper is built before validation so that even an invalid request can get a
                // failure reply, provided parsing yielded a callback id.
                val jsBridgeCallback = JSBridgeCallbackImpl(request, callback, ::onJSRequestRejectHook)
                if (!request.isValid()) {
                        NimbusLogger.printer.error("Nimbus_JSBridge", "parse JsRequest failed: $message", null)
                        jsBridgeCallback.onFailure(BridgeResult.invalidRequest())
                        return
                }

                // The access check runs after validation, so isAllowed only sees well-formed
                // requests.
                if (!isAllowed(request)) {
                        jsBridgeCallback.onFailure(BridgeResult.notAllowed(getCurrentUrl()))
                        return
                }

                // Types 1, 2 and 3 select call, subscribe and unsubscribe. Any other type is
                // dropped with no response and no reject hook.
                when (request.type) {
                        1 -> invokeMethod(request, jsBridgeCallback)
                        2 -> invokeObservable(request, jsBridgeCallback)
                        3 -> unsubscribeObservable(request, jsBridgeCallback)
                }
        }

        abstract fun isAllowed(request: JsRequest): Boolean

        abstract fun onJSRequestRejectHook(request: JsRequest, errorMessage: BridgeResult)

        abstract fun getCurrentUrl(): String

        abstract fun invokeMethod(request: JsRequest, callback: BridgeCallback)

        abstract fun invokeObservable(request: JsRequest, callback: BridgeCallback)

        abstract fun unsubscribeObservable(request: JsRequest, callback: BridgeCallback)
}
