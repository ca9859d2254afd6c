package sg.bigo.mobile.android.nimbus.jsbridge

import app.jsbridge2.BridgeCallback
import jsbridge.ErrorMessage
import jscore.JSRequest
import jscore.JsCallback
import jscore.MessageHandler
import logging.NimbusLogger

/**
 * Parses a raw bridge message, validates it, checks permission, then dispatches by request type.
 */
abstract class JSRequestHandler: MessageHandler {

        final override fun handleMessage(message: String, callback: JsCallback) {
                val request = JSRequest.parse(message)
                // The callback is built before validation, so invalid or denied requests still get
                // an error response and the reject hook.
                val jsBridgeCallback = JSBridgeCallbackImpl(request, callback, ::onJSRequestRejectHook)
                if (!request.isValid()) {
                        NimbusLogger.logger.error("Nimbus_JSBridge", "parse JSRequest failed: $message", null)
                        jsBridgeCallback.onFailure(ErrorMessage.invalidRequest())
                        return
                }

                // Permission is checked only for requests that parsed as valid.
                if (!isAllowed(request)) {
                        jsBridgeCallback.onFailure(ErrorMessage.notAllowed(getCurrentUrl()))
                        return
                }

                // Types other than 1–3 get no response, and the callback is never invoked.
                when (request.type) {
                        1 -> invokeMethod(request, jsBridgeCallback)
                        2 -> invokeObservable(request, jsBridgeCallback)
                        3 -> unsubscribeObservable(request, jsBridgeCallback)
                }
        }

        abstract fun isAllowed(request: JSRequest): Boolean

        abstract fun onJSRequestRejectHook(request: JSRequest, errorMessage: ErrorMessage)

        abstract fun getCurrentUrl(): String

        abstract fun invokeMethod(request: JSRequest, callback: BridgeCallback)

        abstract fun invokeObservable(request: JSRequest, callback: BridgeCallback)

        abstract fun unsubscribeObservable(request: JSRequest, callback: BridgeCallback)
}
