/*
 * Declares the settings entry that selects the friend card type, stored under app_config_settings,
 * together with its key name and its two known string values.
 */
package sg.bigo.fire.settings.abtestkey

import settingsstore.SettingsData
import settingsapi.Settings2
import settingsapi.SettingsConfig

@SettingsConfig(
    storageKey = "app_config_settings"
)
interface FireCardSettings : Settings2 {

    /**
     * 好友卡片
     */
    val fireCardType: String

    override fun updateSettings(settingsData: SettingsData?)

    companion object {
        const val KEY_HELLO_CARD = "fire_card"

        /**
         * 朋友卡片
         */
        const val VALUE_FRIEND = "1"

        /**
         *同客型卡片
         */
        const val VALUE_SOCIAL = "2"
    }
}
