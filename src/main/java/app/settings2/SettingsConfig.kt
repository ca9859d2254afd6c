/*
 * Preference store for remote settings values, kept in a table whose name ends with AppPref's
 * current uid, so values for different uids are stored apart. fire_card is stored as a String with
 * default "2", and the two chat limits are Ints with default 3. The getters cast what get returns
 * to those types. FireConfigInitHelper writes the values after each settings update.
 */
package app.settings2

import android.content.Context
import app.prefs.AppPref
import app.prefs.BasePreferences

object SettingsConfig : BasePreferences() {
    override fun getTag(): String = "SettingsConfig"
    override fun getMode(): Int = Context.MODE_PRIVATE
    override fun getTableName(): String = "settings_config_" + AppPref.instance.uid

    val fireCard: String
        get() {
            return get("fire_card", "2", 3, 1) as String
        }

    fun setFireCard(fireCard: String) {
        put("fire_card", fireCard, 3, 0, 1)
    }

    var sessionLimit: Int
        get() = get("chat_session_limit_for_unauthenticated_users", 3, 0, 1) as Int
        set(limitNumber) { put("chat_session_limit_for_unauthenticated_users", limitNumber, 0, 0, 1) }

    var messageLimit: Int
        get() = get("chat_message_limit_for_unauthenticated_users", 3, 0, 1) as Int
        set(limitNumber) { put("chat_message_limit_for_unauthenticated_users", limitNumber, 0, 0, 1) }

    val instance: SettingsConfig
        get() = this
}
