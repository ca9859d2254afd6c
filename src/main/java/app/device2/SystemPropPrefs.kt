/*
 * Preferences stored in the device_prop_info table, shared through one instance whose getString
 * reads a key with a null default and returns an empty string when the value is missing or not a
 * String.
 */
package app.device2

import app.prefs.BasePreferences

class SystemPropPrefs : BasePreferences() {

    companion object {
        @JvmStatic
        val instance = SystemPropPrefs()

        @JvmStatic
        fun getString(property: String): String {
            return instance.get(property,null,3,0)as? String?:""
        }
    }

    override fun getTableName(): String {
        return "device_prop_info"
    }

    override fun getMode(): Int {
        return 0
    }

    override fun getTag(): String {
        return "SystemPropPref"
    }
}
