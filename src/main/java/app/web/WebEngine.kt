package app.web

import android.view.View
import app.jsbridge2.BridgeCallbackHub
import app.jsbridge2.BridgeHandler

/**
 * 核心Web容器(webview or hippy)
 */
interface WebEngine {

    /**
     * NimbusWebEngine takes this from its constructor, and DelegatingWebEngine always reports 0.
     */
    val id: Int

    /**
     * Destroys web engine and cleans up all it's dependencies and garbage.
     */
    fun destroy()

    /**
     * Attempts to find and add provided method to html page.
     * @param method method to add.
     */
    fun registerMethod(method: BridgeHandler)

    /**
     * Attempts to add provided observable to html page.
     * @param observable observable to add.
     */
    fun registerObservable(observable: BridgeCallbackHub)

    /**
     * Refreshes html page.
     */
    fun reload()

    /**
     * Allows to know if you can navigate back.
     */
    fun canGoBack(): Boolean

    /**
     * Goes back to the previous page of the history.
     */
    fun goBack()

    /**
     * Returns currently observed html page title or `null` if it wasn't set.
     */
    fun getTitle(): String?

    /**
     * Returns currently loaded html page or `null` if engine did not load any page.
     */
    fun getUrl(): String?

    /**
     * Loads url as html page.
     * @param url html page url.
     */
    fun loadUrl(url: String)
    /**
     * May be null. getHistory lists the URLs handed to loadUrl, after rewriting, in call order.
     */
    fun getView(): View?
    fun getHistory(): List<String>
}
