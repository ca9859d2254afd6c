/*
 * Settings interface under the app_config_settings storage key, with one string read through
 * testApi under TEST_KEY and an updateSettings hook.
 */
package sg.bigo.fire.settings.abtestkey

import store.SettingsData
import api.Settings2
import api.SettingsAnnotation

@SettingsAnnotation(storageKey = "app_config_settings")
interface FireAppConfigSettings : Settings2 {
    companion object {
        const val TEST_KEY = "test_key"
    }

    /**
     * test_key 是一个测试文本的key
     *
     * @return test_key
     */
    fun testApi() : String

    /**
     * update configuration
     */
    override fun updateSettings(settingsData: SettingsData?)
}
