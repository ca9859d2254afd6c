package webview2

import app.web.ViewContainer
import jsbridge.JsBridge

interface WebComponent {

    fun onCreate()

    fun loadUrl(url: String, headers: Map<String, String>?): Unit

    fun addJsBridge(bridge: JsBridge): Unit

    fun reload(): Unit

    fun canGoBack(): Boolean

    fun getTitle(): String

    fun setTitle(title: String)

    fun getUrl(): String

    fun attachContainer(container: ViewContainer)

    fun detachContainer(container: ViewContainer)

    /**
     * The empty defaults mean implementers override these only when they need window callbacks.
     */
    fun onAttachedToWindow() {}

    fun onDetachedFromWindow() {}
}
