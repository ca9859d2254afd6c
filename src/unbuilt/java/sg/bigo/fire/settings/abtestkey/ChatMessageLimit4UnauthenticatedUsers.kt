package sg.bigo.fire.settings.abtestkey

import store.SettingsData
import api.Settings2
import api.SettingsAnnotation

/**
 * The impl also uses this storageKey as the prefix of the key it passes to metaInfo.
 */
@SettingsAnnotation(storageKey = "app_config_settings")
interface ChatMessageLimit4UnauthenticatedUsers : Settings2 {
    companion object {
        /**
         * The same name is used to read the remote JSON and as the local storage key.
         */
        const val KEY_CHAT_MESSAGE_LIMIT = "chat_message_limit_for_unauthenticated_users"
        /**
         * This is an Int, but limitNumber is a String, so the impl returns "3" when nothing is
         * stored.
         */
        const val VALUE_DEFAULT = 3
    }

    /**
     *
     * The Number of message allowed to send When unauthenticated
     *
     * @return KEY_CHAT_MESSAGE_LIMIT
     */
    val limitNumber : String

    /**
     * update configuration
     */
    override fun updateSettings(settingsData: SettingsData?)
}
