package app.web.config

import app.web.IdGenerator
import app.web.NimbusWebEngine
import app.web.WebEngine
import app.web.WebViewConfig
import sg.bigo.mobile.android.nimbus.NimbusConfiguration
import sg.bigo.mobile.android.nimbus.engine.EngineManagerRegistry
import sg.bigo.mobile.android.nimbus.engine.EngineType

abstract class NimbusManager(_config: NimbusConfiguration) {

    private var initialized = false

    /**
     * config and settings are the same object, so copyFrom in init also updates settings.
     */
    private val config = _config
    val settings: WebConfig = _config

    /**
     * Must be called first before using this SDK
     * @param config NimbusConfiguration, the settings of this SDK
     */
    fun init(config: NimbusConfiguration) {
        // A second call throws; the flag is set before registry init, so a failed init still
        // blocks retries.
        require(!initialized) { "already init" }
        initialized = true

        EngineManagerRegistry.init(config)
        // update Nimbus settings
        this.config.copyFrom(config)

        if (config.isEnabled) {
        }
    }

    /** Whether page resources may be served from the resource cache. */
    fun isResCacheEnabled(): Boolean = settings.isCacheEnabled

    /** Whether pages' ajax requests (ajaxRequestAgency) go through the app's request engine. */
    fun isOverwallEnabled(): Boolean = settings.server != null

    /** Pages get a new WebView each; there is no pool of prepared ones. */
    fun isWebPoolEnabled(): Boolean = false

    fun openPage(pageConfig: WebViewConfig): WebEngine {
        val id = IdGenerator.nextId()
        // Each page gets a fresh id, stored on its config and passed to the engine.
        pageConfig.pageState = id
        val manager = EngineManagerRegistry.getManager(EngineType.WEB_VIEW)
        val engine = manager.createEngine(pageConfig)
        return NimbusWebEngine(pageConfig.context, pageConfig, id, engine, settings)
    }
}
