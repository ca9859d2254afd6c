/*
 * Holds the run mode taken from the builder when built and derives the environment flags from it.
 * Changing the builder's mode after build() does not change an ApmConfig already built. Its
 * analysis flag is read from MemoryConfig on each access rather than stored.
 */
package apm.core

import app.memory.MemoryConfig
import org.json.JSONObject
import plugin.PluginConfig
import sg.bigo.apm.Mode

// Config是用来存放所有的插件的配置信息的。
class ApmConfig private constructor(builder: ApmConfigBuilder) {

    val mode: Mode

    private val pluginConfig: PluginConfig?

    init {
        mode = builder.mode
        pluginConfig = builder.pluginConfig
    }

    fun getPluginJson(plugin: String): JSONObject? {
        return null
    }

    /**
     * These flags compare against the mode stored at construction, so at most one of them is true.
     */
    val isDev: Boolean get() = mode == Mode.DEV

    val isTest: Boolean get() = mode == Mode.TEST

    val isRelease : Boolean get() = mode == Mode.RELEASE

    /** Whether heap dumps are analysed: the memory plugin's second check, which drives HprofController. */
    val isAnalyseEnabled: Boolean get() = MemoryConfig.secondaryEnabled

    class ApmConfigBuilder {

        /**
         * RELEASE unless the builder's setMode assigns another value.
         */
        var mode: Mode = Mode.RELEASE

        var appTag: String = ""
            private set

        val pluginConfig: PluginConfig? = null

        fun build(): ApmConfig {
            return ApmConfig(this)
        }
    }
}
