/*
 * Wraps a WebComponent in a NimbusRootView, links them through a JS bridge, and exposes the pair
 * as a WebEngine, while ViewContainer calls go to the root view. Root-view attach changes drive
 * the engine's window callbacks and the bridge observers. Every loaded URL is rewritten by the
 * WebConfig, then recorded.
 */
package app.web

import android.content.Context
import android.view.View
import app.jsbridge2.BridgeCallbackHub
import app.jsbridge2.BridgeHandler
import app.web.config.WebConfig
import sg.bigo.mobile.android.nimbus.core.NimbusRootView
import sg.bigo.mobile.android.nimbus.jsbridge.JSBridgeControllerImpl
import webview2.WebComponent

/**
 * 核心Web容器(webview or hippy)
 */
class NimbusWebEngine(
        context: Context,
        val config: WebViewConfig,
        override val id: Int,
        private val engine: WebComponent,
        private val nimbusConfig: WebConfig,
        private val rootView: NimbusRootView = NimbusRootView(context)
) : WebEngine, ViewContainer by rootView, AttachStateListener {

    private val history: MutableList<String> = ArrayList()

    override fun getHistory(): List<String> = history

    private val jsBridge: JSBridgeControllerImpl = JSBridgeControllerImpl(this, nimbusConfig)

    init {
        (config.nativeMethods + nimbusConfig.rules).forEach(jsBridge::addNativeMethod)
        (config.nativeObservables + nimbusConfig.rewriteRules).forEach(jsBridge::addNativeObservable)
        engine.addJsBridge(jsBridge)
        engine.attachContainer(this)
        rootView.attachStateChangeCallback = this
        // The callback was installed after any earlier attach, so an already-attached root view is
        // given the attached path directly here.
        if (rootView.isAttached) {
            onAttachStateChanged(true)
        }
    }

    /**
     * Teardown mirrors init in reverse: observers are told to stop, the container is detached and
     * the bridge cleared, then the engine is destroyed.
     */
    override fun destroy() {
        jsBridge.dispatchObserverStop()
        engine.detachContainer(this)
        engine.addJsBridge(null)
        engine.onDestroy()
    }

    override fun registerMethod(method: BridgeHandler) {
        jsBridge.addNativeMethod(method)
    }

    override fun registerObservable(observable: BridgeCallbackHub) {
        jsBridge.addNativeObservable(observable)
    }

    override fun loadUrl(url: String) {
        loadUrl(url, null)
    }

    fun loadUrl(url: String, additionalHttpHeaders: Map<String, String>?) {
        val replacedUrl = nimbusConfig.rewriteUrl(url)
        // History keeps the rewritten URL. getHistory hands out this same list, which grows on
        // every load and is not trimmed by goBack or reload.
        history.add(replacedUrl)
        if (additionalHttpHeaders == null) {
            engine.loadUrl(replacedUrl)
        } else {
            engine.loadUrl(replacedUrl, additionalHttpHeaders)
        }
    }

    override fun getUrl() = engine.getUrl()

    override fun getTitle() = engine.getTitle()

    override fun getView(): View = rootView

    override fun reload() {
        engine.reload()
    }

    override fun canGoBack() = engine.canGoBack()

    override fun goBack() = engine.goBack()

    override fun onAttachStateChanged(attached: Boolean) {
        if (attached) {
            engine.onAttachedToWindow()
            jsBridge.startObservers()
        } else {
            engine.onDetachedFromWindow()
            jsBridge.stopObservers()
        }
    }
}
