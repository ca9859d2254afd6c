/*
 * Holds the UI-block monitor's settings. The Builder collects the values, and build() copies its
 * timeout into an immutable BlockConfig. The enable flag is read lazily from the monitor's plugin
 * JSON held by the APM instance.
 */
package sg.bigo.apm.plugins.uiblock

import apm.core.Apm
import app.alnovik.UiBlockMonitor
import org.json.JSONObject

class BlockConfig constructor(builder: Builder) {

    val timeoutMs: Int = builder.timeoutMs

    // Plugin settings from the APM instance; null when the monitor is not installed.
    private val dynamicConfig: JSONObject? by lazy {
        Apm.getApm().settings.getPluginJson(
            Apm.getApm().getPlugin(UiBlockMonitor::class.java)?.name ?: return@lazy null
        )
    }

    /**
     * Returns true when no plugin JSON is found and also when the "ui-block" key is missing.
     */
    fun isUiBlockEnabled() = dynamicConfig?.optBoolean("ui-block", true) ?: true

    class Builder {
        var timeoutMs: Int = 3000
        var enabled: Boolean = false

        final fun build() = BlockConfig(this)
    }

    companion object
}
