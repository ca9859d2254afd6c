package sg.bigo.fire.settings.abtestkey

import store.SettingsData
import api.Settings2
import api.SettingsAnnotation

@SettingsAnnotation(storageKey = "app_config_settings")
interface ChatSessionLimit4UnauthenticatedUsers : Settings2 {
    companion object {
        const val KEY_CHAT_SESSION_LIMIT = "chat_session_limit_for_unauthenticated_users"
        const val VALUE_DEFAULT = 3
    }

    /**
     *
     * The Number of session allowed to open When unauthenticated
     *
     * @return KEY_CHAT_SESSION_LIMIT
     */
    val limitNumber : String

    /**
     * update configuration
     */
    override fun updateSettings(settingsData: SettingsData?)
}
