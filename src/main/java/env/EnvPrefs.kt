/*
 * Keeps developer-environment settings in the private preference table alpha_settings through
 * BasePreferences get and put: the chosen environment number, a custom server IP and port, and a
 * keyboard height. One shared object is exposed as EnvPrefs.instance.
 */
package env

import android.content.Context
import app.prefs.BasePreferences
import app.util7.ScreenUtils

/**
 * Alpha设置
 */
class EnvPrefs : BasePreferences() {


    override fun getTableName(): String = "alpha_settings"

    override fun getMode(): Int = Context.MODE_PRIVATE

    override fun getTag(): String = "EnvPref"

    fun getCustomEnv(): Int = get("custom_env", 0, 0, 1) as Int

    fun setCustomEnv(value: Int) {
        put("custom_env", value, 0, 0, 1)
    }

    fun getCustomIp(): String = get("custom_ip", "", 3, 1) as String

    fun setCustomIp(value: String) {
        put("custom_ip", value, 3, 0, 1)
    }

    fun getCustomPort(): Int = get("custom_port", 0, 0, 1) as Int

    fun setCustomPort(value: Int) {
        put("custom_port", value, 0, 0, 1)
    }

    fun getKeyboardHeight(): Int {
        // When nothing is stored, this returns 290dp converted to pixels.
        return get("keyboard_height", ScreenUtils.dp2px(290F), 0, 1) as Int
    }

    fun setKeyboardHeight(value: Int) {
        put("keyboard_height", value, 0, 0, 1)
    }

    companion object {
        @JvmField
        val instance = EnvPrefs()
    }
}
