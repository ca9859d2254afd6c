/*
 * Base WebComponent holding its configuration and current ViewContainer. Overrides of
 * attachContainer or detachContainer must call super to keep container current; detaching clears
 * it whatever container is passed.
 */
package webview2

import androidx.annotation.CallSuper
import app.web.ViewContainer
import app.web.WebViewConfig

abstract class BaseWebView(val config: WebViewConfig) : WebComponent {

    var container: ViewContainer? = null
        private set

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    @CallSuper
    override fun attachContainer(container: ViewContainer) {
        this.container = container
    }

    @CallSuper
    override fun detachContainer(container: ViewContainer) {
        this.container = null
    }
}
