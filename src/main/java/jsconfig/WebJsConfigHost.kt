/*
 * Forwards bridge methods and observables to a WebEngine and reads the URL from it. While host is
 * null, registrations are dropped and getUrl returns null. attachBridge does nothing.
 */
package jsconfig

import android.webkit.WebView
import app.jsbridge2.BridgeCallbackHub
import app.jsbridge2.BridgeHandler
import app.web.WebEngine

class WebJsConfigHost : JsMethodConfigHost {

    var host: WebEngine? = null

    var webView: WebView? = null

    override fun addMethod(method: BridgeHandler) {
        host?.registerMethod(method)
    }

    override fun addObservable(observable: BridgeCallbackHub) {
        host?.registerObservable(observable)
    }

    override fun getUrl(): String? {
        return host?.getUrl()
    }

    override fun attachBridge(bridge: JsBridge) {
    }
}
