/*
 * Persists the first recorded channel name in the "channel" preferences table, with an empty
 * string meaning nothing was saved yet.
 */
package app.channel

import app.prefs.BasePreferences

object ChannelPrefs : BasePreferences() {

    override fun getTableName(): String = "channel"

    override fun getMode(): Int = 0

    override fun getTag(): String = "ChannelPref"

    var originChannel: String
        get() = get("origin_channel", "", 3, 0) as String
        set(value) { put("origin_channel", value, 3, 0, 0) }
}
