package app.boot

import sg.bigo.apm.plugins.boot.BootConfig
import sg.bigo.apm.plugins.boot.a_2

/**
 * Both constructors end up passing a BootConfig to the superclass.
 */
class AppBootPlugin(config: BootConfig): a_2(config) {

    /**
     * Lets callers pass a configuration lambda instead of a built BootConfig; the lambda runs on a
     * new builder first.
     */
    constructor(config: BootConfig.a_2.() -> Unit) : this(BootConfig.a_2().apply(config).a())

    override fun d(): String {
        return "AppBootPlugin"
    }

}
