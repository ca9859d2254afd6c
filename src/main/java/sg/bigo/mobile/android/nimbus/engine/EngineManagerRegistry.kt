package sg.bigo.mobile.android.nimbus.engine

import android.webkit.WebView
import app.web.WebViewConfig
import sg.bigo.mobile.android.nimbus.NimbusConfiguration
import webview2.WebComponent
import webview2.WebComponentFactory
import webview2.WebViewComponent

/**
 * The page engines Nimbus can create, by type. init registers the WebView engine (with web contents
 * debugging in debug mode).
 */
object EngineManagerRegistry {

    /** Creates the page components of one engine type. */
    class EngineManager(private val factory: WebComponentFactory<out WebComponent>) {
        fun createEngine(config: WebViewConfig): WebComponent = factory.createComponent(config)
    }

    private val managers = HashMap<EngineType, EngineManager>()

    @Synchronized
    fun init(config: NimbusConfiguration) {
        WebView.setWebContentsDebuggingEnabled(config.isEnabled)
        managers[EngineType.WEB_VIEW] = EngineManager { WebViewComponent(it) }
    }

    /** Throws IllegalStateException for a type no engine was registered for (before init, or hippy). */
    @Synchronized
    fun getManager(type: EngineType): EngineManager =
        managers[type] ?: throw IllegalStateException("no engine for $type, call DefaultNimbus.init first")
}
