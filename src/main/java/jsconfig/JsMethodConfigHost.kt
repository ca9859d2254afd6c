/*
 * Receives JsBridge's methods and observables, is linked to the bridge, and reports the page URL.
 */
package jsconfig

import app.jsbridge2.BridgeCallbackHub
import app.jsbridge2.BridgeHandler

interface JsMethodConfigHost {
    fun addMethod(jsMethod: BridgeHandler)
    fun addObservable(notifier: BridgeCallbackHub)
    fun attachBridge(bridge: JsBridge)
    fun getUrl(): String?
}
