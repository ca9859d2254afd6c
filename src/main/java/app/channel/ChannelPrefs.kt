package app.channel

import app.prefs.BasePreferences

object ChannelPrefs : BasePreferences() {

    override val tableName: String
        get() = "channel"

    override val mode: Int
        get() = 0

    override val tag: String
        get() = "ChannelPref"

    /**
     * Reads an empty string when nothing is stored; ChannelUtils treats empty as unset.
     */
    var originChannel: String
        get() = get("origin_channel", "", 3, 0) as String
        set(value) { put("origin_channel", value, 3, 0, 0) }
}
