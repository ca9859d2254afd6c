/*
 * Backs FireAppConfigSettings with a SettingsPreferences store. testApi reads one string under
 * TEST_KEY. updateSettings copies that key from a given or loaded SettingsData into the store,
 * calls apply, and passes the data's b to metaInfo.i. When called with null, it loads data only in
 * the two cases described below.
 */
package sg.bigo.fire.settings.abtestkey

import com.google.gson.Gson
import store.SettingsData
import store.SettingsPreferences
import exposed.LocalBroadcaster
import app.util7.AppContext
import core.ExtraCallback
import core.InstanceCreator
import core.SettingsStorage
import java.util.concurrent.ConcurrentHashMap

class `FireAppConfigSettings$$Impl`(storage: SettingsPreferences) : FireAppConfigSettings {

  private val mStickySettings = ConcurrentHashMap<String, Any>()
  private val mTransientSettings = ConcurrentHashMap<String, Any>()
  private val mCachedSettings = ConcurrentHashMap<String, Any>()
  private val mInstanceCreator = object : InstanceCreator {}
  private var mStorage: SettingsPreferences = storage
  private var mExposedManager: LocalBroadcaster = LocalBroadcaster.b(AppContext.b())

  companion object {
    private const val VERSION = -1146455758
    private val GSON = Gson()}

  /**
   * Calls mExposedManager.c with TEST_KEY, then returns mStorage.b when the key is stored.
   * Otherwise it returns the literal "Hello, World".
   */
  override fun testApi(): String {
      mExposedManager.c(FireAppConfigSettings.TEST_KEY)
      return if (mStorage.contains(FireAppConfigSettings.TEST_KEY))
      mStorage.b(FireAppConfigSettings.TEST_KEY)
      else
      "Hello, World"
  }

   override fun updateSettings(settingsData: SettingsData?) {
        var settingsData = settingsData
        val metaInfo = ExtraCallback.b(AppContext.b())
        // Null input loads data when metaInfo.d differs from VERSION, after h is called with
        // VERSION, or when metaInfo.f returns true. Otherwise the method does nothing.
        if (settingsData == null) {
            val version = metaInfo.d("app_config_settings_sg.bigo.fire.settings.abtestkey.FireAppConfigSettings")
            if (VERSION != version) {
                metaInfo.h("app_config_settings_sg.bigo.fire.settings.abtestkey.FireAppConfigSettings",
                        VERSION)
                settingsData = SettingsStorage.b(AppContext.b()).c("")
            } else if (metaInfo.f("app_config_settings_sg.bigo.fire.settings.abtestkey.FireAppConfigSettings", "")) {
                settingsData = SettingsStorage.b(AppContext.b()).c("")
            }
        }
        if (null != settingsData) {
            val appSettings = settingsData.a()
            appSettings?.apply {
                // An absent key keeps the previously stored string, or the default if none was
                // ever written.
                if (appSettings.has(FireAppConfigSettings.TEST_KEY)) {
                    mStorage.putString(FireAppConfigSettings.TEST_KEY, appSettings.optString(FireAppConfigSettings.TEST_KEY))
                }
            }
            // Reached for every non-null settingsData, even when TEST_KEY was missing.
            mStorage.apply()
            metaInfo.i("app_config_settings_sg.bigo.fire.settings.abtestkey.FireAppConfigSettings",
                    settingsData.b())
        }
    }


}
