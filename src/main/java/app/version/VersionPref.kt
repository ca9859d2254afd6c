/*
 * Private preferences table, exposed through one shared instance, holding the version recorded at
 * install, the last version seen at launch, and a first-install flag.
 */
package app.version

import android.content.Context
import app.prefs.BasePreferences

class VersionPref : BasePreferences() {

    override fun getTableName() = "version"
    override fun getMode() = Context.MODE_PRIVATE
    override fun getTag() = "VersionPref"

    // the argument after the key and value is the stored type's code: 0 Int, 3 String, 4 Boolean
    fun setInstallVersionName(value: String) { put("install_version_name", value, 3, 0, 0) }

    fun setInstallVersionCode(value: Int) { put("install_version_code", value, 0, 0, 0) }

    fun getLastVersionName(): String = get("last_version_name", "", 3, 0) as String
    fun setLastVersionName(value: String) { put("last_version_name", value, 3, 0, 0) }

    fun getLastVersionCode(): Int = get("last_version_code", 0, 0, 0) as Int
    fun setLastVersionCode(value: Int) { put("last_version_code", value, 0, 0, 0) }

    /**
     * Defaults to true, so an empty table reports a first install until setIsFirstInstall(false)
     * is written.
     */
    fun isFirstInstall(): Boolean = get("first_install", true, 4, 0) as Boolean
    fun setIsFirstInstall(value: Boolean) { put("first_install", value, 4, 0, 0) }

    companion object {
        @JvmField
        val instance = VersionPref()
    }

}
