/*
 * Carries boot-tracing settings, the boot paths and a delay, copied from a Builder at
 * construction, plus a lazily read plugin JSON that decides isAppBoot.
 */
package sg.bigo.apm.plugins.boot

import app.boot.AppBootPlugin
import app.boot.BootPath
import apm.core.Apm
import java.util.Collections
import org.json.JSONObject

class BootConfig(builder: Builder) {
    private val paths: List<BootPath>? = builder.getPaths()
    val delay: Long = builder.getDelay()

    class Builder {

        private var paths: List<BootPath>? = null
        private var delay: Long = 0

        fun getPaths(): List<BootPath>? {
            return paths
        }

        fun getDelay(): Long {
            return delay
        }

        fun setDelay(delay: Long) {
            this.delay = delay
        }

        fun setPaths(vararg paths: BootPath) {
            // Copies the varargs into a list; a later call replaces earlier paths.
            this.paths = listOf(*paths)
        }

        fun build(): BootConfig {
            return BootConfig(this)
        }

    }

    fun getPaths(): List<BootPath> {
        // Paths stay null when setPaths was never called; callers get an empty list instead.
        return paths ?: Collections.emptyList()
    }

    companion object {}

    // The plugin JSON is looked up but not used; the value stays null
    val dynamicConfig: JSONObject? by lazy {
        val apmConfig = Apm.getApm().settings
        Apm.getApm().getPlugin(AppBootPlugin::class.java)?.let {
            apmConfig.getPluginJson(
                it.name
            )
        }
        null
    }

    fun isAppBoot(): Boolean {
        val config = dynamicConfig
        // No config, or a config without the app-boot key, counts as boot enabled.
        return config == null || config.optBoolean("app-boot", true)
    }
}
