/*
 * Backs the chat session limit setting with a SettingsPreferences store. updateSettings writes the
 * limit from a given or loaded SettingsData, commits with apply, and calls metaInfo.i with the
 * data's b. limitNumber reads the store back and falls back to a default. A null argument leads to
 * a load through SettingsStorage only in the two cases described below.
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

class `ChatSessionLimit4UnauthenticatedUsers$$Impl`(storage: SettingsPreferences) : ChatSessionLimit4UnauthenticatedUsers {

  private val mStickySettings = ConcurrentHashMap<String, Any>()
  private val mTransientSettings = ConcurrentHashMap<String, Any>()
  private val mCachedSettings = ConcurrentHashMap<String, Any>()
  private val mInstanceCreator = object : InstanceCreator {}
  private var mStorage: SettingsPreferences = storage
  private var mExposedManager: LocalBroadcaster = LocalBroadcaster.b(AppContext.b())

  companion object {
    private const val VERSION = 130004149
    private val GSON = Gson()}

  /**
   * mExposedManager.c is called with the key on every read. The result is mStorage.b when the key
   * is stored, and otherwise VALUE_DEFAULT as text. With nothing stored it returns "3" as a
   * String, so callers parse it.
   */
  override val limitNumber: String
    get() {
      mExposedManager.c(ChatSessionLimit4UnauthenticatedUsers.KEY_CHAT_SESSION_LIMIT)
      return if (mStorage.contains(ChatSessionLimit4UnauthenticatedUsers.KEY_CHAT_SESSION_LIMIT))
      mStorage.b(ChatSessionLimit4UnauthenticatedUsers.KEY_CHAT_SESSION_LIMIT)
      else
      ChatSessionLimit4UnauthenticatedUsers.VALUE_DEFAULT.toString()
    }

   override fun updateSettings(settingsData: SettingsData?) {
        var settingsData = settingsData
        val metaInfo = ExtraCallback.b(AppContext.b())
        // On null input, data is fetched when metaInfo.d differs from VERSION, right after h is
        // called with VERSION, or else when metaInfo.f returns true. In all other cases nothing is
        // written.
        if (settingsData == null) {
            val version = metaInfo.d("app_config_settings_sg.bigo.fire.settings.abtestkey.ChatSessionLimit4UnauthenticatedUsers")
            if (VERSION != version) {
                metaInfo.h("app_config_settings_sg.bigo.fire.settings.abtestkey.ChatSessionLimit4UnauthenticatedUsers",
                        VERSION)
                settingsData = SettingsStorage.b(AppContext.b()).c("")
            } else if (metaInfo.f("app_config_settings_sg.bigo.fire.settings.abtestkey.ChatSessionLimit4UnauthenticatedUsers", "")) {
                settingsData = SettingsStorage.b(AppContext.b()).c("")
            }
        }
        if (null != settingsData) {
            val appSettings = settingsData.a()
            appSettings?.apply {
                // The stored value changes only when the key is present in the data. An absent key
                // leaves the previous value in place.
                if (appSettings.has(ChatSessionLimit4UnauthenticatedUsers.KEY_CHAT_SESSION_LIMIT)) {
                    mStorage.putString(ChatSessionLimit4UnauthenticatedUsers.KEY_CHAT_SESSION_LIMIT, appSettings.optString(ChatSessionLimit4UnauthenticatedUsers.KEY_CHAT_SESSION_LIMIT))
                }
            }
            // This runs for any non-null settingsData, whether or not the key was found.
            mStorage.apply()
            metaInfo.i("app_config_settings_sg.bigo.fire.settings.abtestkey.ChatSessionLimit4UnauthenticatedUsers",
                    settingsData.b())
        }
    }


}
