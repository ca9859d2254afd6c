/*
 * Engine settings (context, callback, bridge lists and an optional WebView setup lambda) that can
 * only be obtained through Builder, because the constructor is private. pageState is the one
 * mutable field and starts at 0.
 */
package app.web

import android.content.Context
import android.webkit.WebView
import app.jsbridge2.BridgeCallbackHub
import app.jsbridge2.BridgeHandler

class WebViewConfig private constructor(
        val context: Context,
        val callback: WebCallback,
        val nativeMethods: List<BridgeHandler>,
        val nativeObservables: List<BridgeCallbackHub>,
        val webViewConfig: ((WebView) -> Unit)?
) {

    var pageState = 0

    class Builder(private val context: Context) {

        private var callback: WebCallback = WebCallback.defaultCallback
        private var webViewConfig: ((WebView) -> Unit)? = null

        fun setCallback(callback: WebCallback): Builder {
            this.callback = callback
            return this
        }

        fun setWebViewConfig(webViewConfig: (WebView) -> Unit): Builder {
            this.webViewConfig = webViewConfig
            return this
        }

        fun build(): WebViewConfig {
            // The native method and observable lists are always empty from this builder, so
            // NimbusWebEngine's init registers only the WebConfig entries at construction.
            return WebViewConfig(context, callback, emptyList(), emptyList(), webViewConfig)
        }
    }
}
