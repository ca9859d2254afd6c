package app.terra2

import app.net.EnvironmentProvider
import java.util.HashMap
import pu.Environment

/**
 * 说明: 负责向Terra提供环境参数、部分公共参数等
 **/
class TerraExtraProvider : EnvironmentProvider {
    /**
     * Returns a new default Environment and an empty config map on every call.
     */
    override val environment: Environment
        get() = Environment()

    override fun getConfig(): Map<String, Any> {
        return HashMap()
    }
}
