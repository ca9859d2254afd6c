/*
 * Forwards most WebEngine calls to an inner NimbusWebEngine held in a lateinit field, after
 * checking whether that field is set. When it is not set, queries fall back to false, null or an
 * empty history, and the other calls do nothing. id is always 0 and getView always null. loadUrl
 * is the exception: it goes through verifyUrl, which throws instead of falling back.
 */
package app.web

import android.view.View
import app.jsbridge2.BridgeCallbackHub
import app.jsbridge2.BridgeHandler
import sg.bigo.mobile.android.nimbus.engine.EngineType

class DelegatingWebEngine : WebEngine {

    override val id: Int
        get() = 0

    private lateinit var impl: NimbusWebEngine

    private val hasImpl: Boolean
        get() = ::impl.isInitialized

    private fun verifyUrl(url: String) {
        if (!hasImpl) {
            // No WebViewConfig is available to create the engine from, so this fails.
            throw NullPointerException()
        }

        val implUrl = impl.getUrl()!!
        if (resolveEngineType(implUrl) != resolveEngineType(url)) {
            impl.destroy()
            // No WebViewConfig is available to recreate the engine from, so this fails.
            throw NullPointerException()
        }
    }

    private fun resolveEngineType(url: String): EngineType {
        // Any occurrence of "hippy" anywhere in the string, including the host or query, selects
        // WEB_NATIVE.
        return if (url.contains("hippy")) {
            EngineType.WEB_NATIVE
        } else {
            EngineType.WEB_VIEW
        }
    }

    override fun destroy() {
        if (hasImpl) impl.destroy()
    }

    override fun registerMethod(method: BridgeHandler) {
        if (hasImpl) impl.registerMethod(method)
    }

    override fun registerObservable(observable: BridgeCallbackHub) {
        if (hasImpl) impl.registerObservable(observable)
    }

    override fun reload() {
        if (hasImpl) impl.reload()
    }

    override fun canGoBack(): Boolean {
        return if (hasImpl) impl.canGoBack() else false
    }

    override fun goBack() {
        if (hasImpl) impl.goBack()
    }

    override fun getTitle(): String? {
        return if (hasImpl) impl.getTitle() else null
    }

    override fun getUrl(): String? {
        return if (hasImpl) impl.getUrl() else null
    }

    override fun loadUrl(url: String) {
        verifyUrl(url)
        impl.loadUrl(url)
    }

    override fun getView(): View? = null

    override fun getHistory(): List<String> = if (!hasImpl) emptyList() else impl.getHistory()
}
