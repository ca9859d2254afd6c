/*
 * Per-page bridge controller that registers native handlers by name and routes parsed JavaScript
 * requests to them once the page passes the URL check. One-shot methods live in methodMap and
 * subscription hubs in observableMap. A request whose name is missing from the map it needs is
 * answered with methodNotFound through its callback. The observing flag ties the hubs to the page
 * lifecycle: startObservers activates every registered hub, stopObservers deactivates them, and a
 * hub added while observing is activated at once. Each failure sent through a request's callback
 * is reported with the page id, and a code 103 failure is also forwarded to the config listener.
 */
package sg.bigo.mobile.android.nimbus.jsbridge

import app.web.config.WebConfig
import app.jsbridge3.CanIUseHandler
import app.jsbridge3.ClipboardHandler
import app.jsbridge3.DeviceInfoHandler
import app.jsbridge3.SdkVersionHandler
import app.jsbridge2.BridgeCallback
import app.jsbridge2.BridgeCallbackHub
import app.jsbridge2.BridgeHandler
import app.jsbridge2.BridgeResult
import app.jsbridge.JsRequest
import jscore.JsBridgeController
import app.nimbus.utils.NimbusLogger
import app.report.JsBridgeReport
import app.report.report
import sg.bigo.mobile.android.nimbus.jsbridge.jsinterface.invoke.OverwallPostInterceptMethod
import sg.bigo.mobile.android.nimbus.jsbridge.jsinterface.stream.NetworkStateObservable
import app.web.WebEngine
import java.util.concurrent.ConcurrentHashMap

class JSBridgeControllerImpl constructor(
        private val page: WebEngine,
        private val nimbusConfig: WebConfig
) : JSRequestHandler(), JsBridgeController {

        private var observing = false
        /**
         * Keyed by methodName. The concurrent map lets registration and lookup happen on different
         * threads.
         */
        private val methodMap = ConcurrentHashMap<String, BridgeHandler>()
        private val observableMap = ConcurrentHashMap<String, BridgeCallbackHub>()

        init {
                // The lambda reads both key sets each time it runs, so it also sees names
                // registered after construction.
                addNativeMethod(CanIUseHandler {
                        methodMap.keys + observableMap.keys
                })
                addNativeMethod(SdkVersionHandler())
                addNativeMethod(DeviceInfoHandler())
                addNativeMethod(ClipboardHandler())

                addNativeMethod(OverwallPostInterceptMethod(page.id, nimbusConfig))

                addNativeObservable(NetworkStateObservable())
        }

        override fun addNativeMethod(method: BridgeHandler) {
                NimbusLogger.printer.debug("Nimbus_JSBridge", "addNativeMethod: ${method.methodName}", null)
                // A duplicate name is only logged, and the new handler then replaces the old one.
                if (methodMap.containsKey(method.methodName)) {
                        NimbusLogger.printer.error("Nimbus_JSBridge", "method(${method.methodName}) already register!!!", null)
                }
                methodMap[method.methodName] = method
        }

        override fun addNativeObservable(observable: BridgeCallbackHub) {
                NimbusLogger.printer.debug("Nimbus_JSBridge", "addNativeObservable: ${observable.name}", null)
                // A duplicate name is only logged. The new hub replaces the old one, and the old
                // hub is not deactivated here.
                if (observableMap.containsKey(observable.name)) {
                        NimbusLogger.printer.error("Nimbus_JSBridge", "method(${observable.name}) already register!!!", null)
                }

                // The hub is activated before it is stored, so it matches the state of the hubs
                // already registered.
                if (observing) {
                        observable.activate()
                }

                observableMap[observable.name] = observable
        }

        override fun invokeObservable(request: JsRequest, callback: BridgeCallback) {
                observableMap[request.methodName].let {
                        if (it == null) {
                                NimbusLogger.printer.error("Nimbus_JSBridge", "method not register: ${request.methodName}", null)
                                callback.onFailure(BridgeResult.methodNotFound(request.methodName))
                        } else {
                                // The request's callback id is passed along, and
                                // unsubscribeObservable later hands the same id to removeCallback.
                                it.addCallback(request.params, request.callbackId, callback)
                        }
                }
        }

        override fun invokeMethod(request: JsRequest, callback: BridgeCallback) {
                methodMap[request.methodName].let {
                        if (it == null) {
                                NimbusLogger.printer.error("Nimbus_JSBridge", "method not register: ${request.methodName}", null)
                                callback.onFailure(BridgeResult.methodNotFound(request.methodName))
                        } else {
                                it.handle(request.params, callback)
                        }
                }
        }

        override fun unsubscribeObservable(request: JsRequest, callback: BridgeCallback) {
                observableMap[request.methodName].let {
                        if (it == null) {
                                NimbusLogger.printer.error("Nimbus_JSBridge", "method not register: ${request.methodName}", null)
                                callback.onFailure(BridgeResult.methodNotFound(request.methodName))
                        } else {
                                // On success no response is sent from here; the callback is only
                                // used in the not-found case.
                                it.removeCallback(request.callbackId)
                        }
                }
        }

        @Suppress("UNCHECKED_CAST")
        override fun <T : BridgeHandler> findMethod(clazz: Class<T>): T? {
                // Returns a registered handler that is an instance of clazz or a subclass.
                // ConcurrentHashMap has no fixed order, so when several handlers match, which one
                // is returned is not specified.
                return methodMap.values.find { clazz.isInstance(it) } as? T
        }

        public fun startObservers() {
                // The guard turns repeated calls into no-ops, so each hub is activated once per
                // start.
                if (!observing) {
                        observing = true
                        observableMap.values.forEach {
                                it.activate()
                        }
                }
        }

        public fun stopObservers() {
                if (observing) {
                        observing = false
                        observableMap.values.forEach {
                                it.deactivate()
                        }
                }
        }

        // Denied when any of the page's URLs is blocked, otherwise only for white-listed hosts
        override fun isAllowed(request: JsRequest): Boolean {
                // A missing current URL or an empty history is treated as the empty string.
                val url = page.getUrl() ?: ""
                val oriUrl = page.getHistory().lastOrNull() ?: ""
                val firstUrl = page.getHistory().firstOrNull() ?: ""
                if (nimbusConfig.isBlocked(url) || nimbusConfig.isBlocked(oriUrl) || nimbusConfig.isBlocked(firstUrl)) {
                        return false
                }

                // Only the current URL and the last history entry are checked against the white
                // list. The first entry only takes part in the block check. Example: a current URL
                // on a white-listed host is denied when the first history URL is blocked.
                return nimbusConfig.isWhiteHost(url) || nimbusConfig.isWhiteHost(oriUrl)
        }

        override fun onJSRequestRejectHook(request: JsRequest, errorMessage: BridgeResult) {
                JsBridgeReport(page.id, errorMessage.code, page.getUrl(), request).report()
                if (errorMessage.code == 103) {
                        nimbusConfig.listener.onRequest(page.getUrl() ?: "", request.methodName)
                }
        }

        /**
         * Unlike stopObservers, this leaves observing true. A later startObservers then does
         * nothing, and hubs added afterwards are still activated on registration.
         */
        fun dispatchObserverStop() {
                observableMap.values.forEach {
                        if (observing) {
                                it.deactivate()
                        }
                }
        }

        /**
         * Also used to build the notAllowed error in handleMessage.
         */
        override fun getCurrentUrl(): String {
                return page.getUrl() ?: ""
        }
}
