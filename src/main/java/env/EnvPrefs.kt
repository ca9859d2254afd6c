package env

import android.content.Context
import app.prefs.BasePreferences
import app.util7.ScreenUtils

/**
 * Alpha设置
 */
class EnvPrefs : BasePreferences() {


    /**
     * Name of the stored settings table; changing it leaves values saved earlier behind.
     */
    override val tableName: String
        get() = "alpha_settings"

    override val mode: Int
        get() = Context.MODE_PRIVATE

    override val tag: String
        get() = "EnvPref"

    fun setCustomEnv(value: Int) {
        put("custom_env", value)
    }

    fun setCustomIp(value: String) {
        put("custom_ip", value)
    }

    fun setCustomPort(value: Int) {
        put("custom_port", value)
    }

    fun getKeyboardHeight(): Int {
        // Falls back to 290dp in pixels when no height has been saved.
        return get("keyboard_height", ScreenUtils.dp2px(290F))
    }

    fun setKeyboardHeight(value: Int) {
        put("keyboard_height", value)
    }

    companion object {
        /**
         * Single shared instance, used by EnvConfig.setTestServer.
         */
        @JvmField
        val instance = EnvPrefs()
    }
}
