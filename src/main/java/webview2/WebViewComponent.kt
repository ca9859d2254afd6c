package webview2

import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.web.ViewContainer
import app.web.WebViewConfig
import jscore.JsCallback
import jscore.MessageHandler

/**
 * The WebView page engine: creates the android WebView of one page, hands its events to the page's
 * WebCallback, and carries the JS bridge. A page posts bridge messages with
 * `NimbusBridge.postMessage(json)`; responses are delivered to `window.nimbusBridgeCallback`.
 */
class WebViewComponent(config: WebViewConfig) : BaseWebView(config) {

    private val webView = WebView(config.context)
    private var bridge: MessageHandler? = null
    private var title: String? = null

    private val jsCallback = object : JsCallback {
        override fun evaluate(content: String, extras: Map<String, String>?) {
            webView.evaluateJavascript(
                "window.$CALLBACK_NAME && window.$CALLBACK_NAME($content)", null)
        }
    }

    init {
        webView.settings.javaScriptEnabled = true
        webView.addJavascriptInterface(JsInterface(), INTERFACE_NAME)
        webView.webViewClient = PageClient()
        webView.webChromeClient = ChromeClient()
        config.webViewConfig?.invoke(webView)
    }

    private inner class JsInterface {
        @JavascriptInterface
        fun postMessage(message: String) {
            bridge?.handleMessage(message, jsCallback)
        }
    }

    private inner class PageClient : WebViewClient() {
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            config.callback.onPageStarted(url)
        }

        override fun onPageFinished(view: WebView, url: String) {
            config.callback.onPageFinished(url)
        }

        @Deprecated("Deprecated in Java")
        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            config.callback.onReceivedError(errorCode, description, failingUrl)
        }

        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            if (request.isForMainFrame) {
                config.callback.onReceivedError(error.errorCode, error.description.toString(), request.url.toString())
            }
        }

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            config.callback.onReceivedSslError(handler, error)
            handler.cancel()
        }

        @Deprecated("Deprecated in Java")
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean =
            config.callback.shouldOverrideUrl(url) ?: false

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
            config.callback.shouldOverrideUrl(request.url.toString()) ?: false
    }

    private inner class ChromeClient : WebChromeClient() {
        override fun onReceivedTitle(view: WebView, title: String) {
            setTitle(title)
            config.callback.onReceivedTitle(title)
        }

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            config.callback.onProgressChanged(newProgress)
        }

        override fun onShowFileChooser(
            webView: WebView,
            filePathCallback: ValueCallback<Array<Uri>>,
            fileChooserParams: FileChooserParams?
        ): Boolean = config.callback.onShowFileChooser(filePathCallback, fileChooserParams) ?: false
    }

    override fun onDestroy() {
        bridge = null
        webView.destroy()
    }

    override fun loadUrl(url: String, headers: Map<String, String>?) {
        if (headers == null) webView.loadUrl(url) else webView.loadUrl(url, headers)
    }

    override fun addJsBridge(bridge: MessageHandler?) {
        this.bridge = bridge
    }

    override fun reload() = webView.reload()

    override fun canGoBack(): Boolean = webView.canGoBack()

    override fun goBack() = webView.goBack()

    override fun getTitle(): String? = title ?: webView.title

    override fun setTitle(title: String) {
        this.title = title
    }

    override fun getUrl(): String? = webView.url

    override fun attachContainer(container: ViewContainer) {
        super.attachContainer(container)
        container.attach(webView)
    }

    override fun detachContainer(container: ViewContainer) {
        if (container.current() === webView) {
            container.remove()
        }
        super.detachContainer(container)
    }

    override fun onAttachedToWindow() {
        webView.onResume()
    }

    override fun onDetachedFromWindow() {
        webView.onPause()
    }

    companion object {
        const val INTERFACE_NAME = "NimbusBridge"
        const val CALLBACK_NAME = "nimbusBridgeCallback"
    }
}
