/*
 * Contract for a web view component: loading URLs, back navigation, title and URL, a JS bridge and
 * container attachment, with window callbacks defaulting to no-ops.
 */
package webview2

import app.web.ViewContainer
import jscore.MessageHandler

interface WebComponent {

    fun onDestroy()

    fun loadUrl(url: String, headers: Map<String, String>? = null): Unit

    fun addJsBridge(bridge: MessageHandler?): Unit

    fun reload(): Unit

    fun canGoBack(): Boolean

    fun goBack()

    fun getTitle(): String?

    fun setTitle(title: String)

    fun getUrl(): String?

    fun attachContainer(container: ViewContainer)

    fun detachContainer(container: ViewContainer)

    fun onAttachedToWindow() {}

    fun onDetachedFromWindow() {}
}
