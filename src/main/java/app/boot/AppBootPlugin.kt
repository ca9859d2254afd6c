/*
 * Boot monitor plugin that always reports the name AppBootPlugin.
 */
package app.boot

import sg.bigo.apm.plugins.boot.BootConfig
import sg.bigo.apm.plugins.boot.BootMonitor

class AppBootPlugin(config: BootConfig): BootMonitor(config) {

    /**
     * Runs the lambda on a new builder, builds the config and hands it to the primary constructor.
     */
    constructor(config: BootConfig.Builder.() -> Unit) : this(BootConfig.Builder().apply(config).build())

    override fun getName(): String {
        return "AppBootPlugin"
    }

}
