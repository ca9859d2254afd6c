/*
 * Single-method factory building a WebComponent of type T from a WebViewConfig.
 */
package webview2

import app.web.WebViewConfig

fun interface WebComponentFactory<T : WebComponent> {
    fun createComponent(config: WebViewConfig): T
}
