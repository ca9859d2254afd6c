/*
 * Implements the card-type setting on top of a preferences store. updateSettings copies the
 * card-type value from a settings JSON payload into storage and records the payload version, and
 * the fireCardType getter reads it back. When no payload is given, a stored integer is compared
 * with a fixed constant to decide whether to load settings from SettingsStorage instead. Each read
 * of the getter also marks the key as exposed through the broadcaster.
 */
package sg.bigo.fire.settings.abtestkey

import com.google.gson.Gson
import settingsstore.SettingsData
import settingsstore.SettingsPrefs
import exposure.LocalBroadcaster
import app.util7.AppContext
import settingsutil.InstanceCreator
import settingsutil.MetaInfo
import settingsutil.SettingsStorage
import java.util.concurrent.ConcurrentHashMap

class `FireCardSettings$$Impl`(storage: SettingsPrefs) : FireCardSettings {
    private var mStorage: SettingsPrefs
    private val mStickySettings = ConcurrentHashMap<String, Any>()
    private val mTransientSettings = ConcurrentHashMap<String, Any>()
    private val mCachedSettings = ConcurrentHashMap<String, Any>()
    private val mInstanceCreator: InstanceCreator = object : InstanceCreator() {}
    private var mExposedManager: LocalBroadcaster =
        LocalBroadcaster.getInstance(AppContext.getContext())

    override val fireCardType: String
        get() {
            mExposedManager.markExposed(FireCardSettings.KEY_HELLO_CARD)
            // Falls back to VALUE_SOCIAL when the key has never been written, so before any update
            // the type reads as "2".
            return if (mStorage.contains(FireCardSettings.KEY_HELLO_CARD)) mStorage.getString(FireCardSettings.KEY_HELLO_CARD) else FireCardSettings.VALUE_SOCIAL
        }

    init {
        mStorage = storage
    }

    override fun updateSettings(settingsData: SettingsData?) {
        var settingsData = settingsData
        val metaInfo = MetaInfo.getInstance(AppContext.getContext())
        if (settingsData == null) {
//缓存为空，使用本地的默认配置
            if (VERSION != metaInfo.getInt("app_config_settings_sg.bigo.fire.settings.abtestkey.FireCardSettings")) {
                val ver = VERSION
                metaInfo.putInt(
                    "app_config_settings_sg.bigo.fire.settings.abtestkey.FireCardSettings",
                    ver
                )
                settingsData =
                    SettingsStorage.getInstance(AppContext.getContext()).load("")
            } else if (metaInfo.isEmpty(
                    "app_config_settings_sg.bigo.fire.settings.abtestkey.FireCardSettings",
                    ""
                )
            ) {
                settingsData =
                    SettingsStorage.getInstance(AppContext.getContext()).load("")
            }
        }
        if (settingsData != null) {
            val appSettings = settingsData.json
            // 驼峰命名key设置
            if (appSettings != null && appSettings.has(FireCardSettings.KEY_HELLO_CARD)) {
                mStorage.putString(FireCardSettings.KEY_HELLO_CARD, appSettings.optString(FireCardSettings.KEY_HELLO_CARD))
            }
            mStorage.apply()
            metaInfo.putString(
                "app_config_settings_sg.bigo.fire.settings.abtestkey.FireCardSettings",
                settingsData.version
            )
        }
    }

    companion object {
        private val VERSION = -286740615
        private val GSON = Gson()
    }
}
