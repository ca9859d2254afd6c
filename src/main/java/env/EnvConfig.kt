package env

import app.log.LogFacade

/**
 * 环境配置：生产 联调 提测 灰度
 */
object EnvConfig {

    /**
     * 0 production, 1 integration, 2 test, 3 gray, 4 custom (lbsIp:lbsPort); any other value
     * shows as unknown. The one chosen on the developer screen (EnvPrefs), production until then.
     */
    val envType: Int
        get() = EnvPrefs.instance.getCustomEnv()

    @JvmField
    var lbsIp = "203.0.113.10" //设置一个默认值


    @JvmField
    var lbsPort: Int = 480 // 设置一个默认值

    @JvmStatic
    fun isDisabled(): Boolean {
        return FeatureFlags.isDisabled()
    }

    @JvmStatic
    fun isFlagDisabled(): Boolean {
        return FeatureFlags.isDisabled()
    }

    @JvmStatic
    fun isEnabled(): Boolean {
        return FeatureFlags.isAlwaysTrue()
    }

    fun getEnvName(): String {
        return when (envType) {
            0 ->  "生产"
            // Only integration and test names carry the LBS address.
            1 -> "联调$lbsIp:$lbsPort"
            2 -> "提测$lbsIp:$lbsPort"
            3 -> "灰度"
            else -> "未知"
        }
    }

    fun init() {
        if (envType == 4) {
            lbsIp = EnvPrefs.instance.getCustomIp()
            lbsPort = EnvPrefs.instance.getCustomPort()
        }
        // isDisabled() is always false, so this always logs.
        if (FeatureFlags.isDisabled()) {
            return
        }

        LogFacade.debug("AppEnv", "init() called , sEnv = [${getEnvName()}], sLbsIp = [$lbsIp], sLbsPort = [$lbsPort]")

    }

    fun setTestServer(testIp: String?, testPort: Int) {
        // A null IP is stored as an empty string.
        EnvPrefs.instance.setCustomIp(testIp ?: "")
        EnvPrefs.instance.setCustomPort(testPort)
        lbsIp = testIp ?: ""
        lbsPort = testPort
    }

}
