/*
 * Keeps the test_key setting in mStorage and returns it from testApi, with "Hello, World" when the
 * key is absent. updateSettings uses the given settings. When given null, it takes fresh ones from
 * l.c.a.a.g.c if the stored version stamp or update token differs. It then copies test_key into
 * mStorage and records the settings' token.
 */
package sg.bigo.fire.settings

import android.text.TextUtils

import com.google.gson.Gson

import java.util.concurrent.ConcurrentHashMap

import l.c.a.a.f.c
import l.c.a.a.f.d
import l.c.a.a.g.b

import org.json.JSONObject

class `FireAppConfigSettings$$Impl`(private val mStorage: d) : FireAppConfigSettings {
    private val mStickySettings: ConcurrentHashMap<String, Any> = ConcurrentHashMap()
    private val mTransientSettings: ConcurrentHashMap<String, Any> = ConcurrentHashMap()
    private val mCachedSettings: ConcurrentHashMap<String, Any> = ConcurrentHashMap()
    private val mInstanceCreator: b<FireAppConfigSettings> = object : b<FireAppConfigSettings>() { }
    private val mExposedManager: l.c.a.a.f.g.a = l.c.a.a.f.g.a.a(l.c.a.a.g.a.a())

    /**
     * Checks mExposedManager.a before and again inside the lock. A non-empty test_key is put into
     * its editor. Otherwise an existing key is removed.
     */
    override fun testApi(): String {
        run {
            val json = mExposedManager.a
            if (json != null) {
                synchronized(mExposedManager) {
                    val targetJson = mExposedManager.a
                    if (targetJson != null) {
                        val testKey = targetJson.optString("test_key")
                        if (!TextUtils.isEmpty(testKey)) {
                            mExposedManager.d.putString("test_key", testKey).apply()
                        } else if (mExposedManager.c.contains("test_key")) {
                            mExposedManager.d.remove("test_key")
                        }

                        mExposedManager.d.apply()
                    }
                }
            }
        }

        // Returns mStorage's a result for test_key only when mStorage contains it.
        return if (mStorage.contains("test_key")) {
            mStorage.a("test_key")
        } else "Hello, World"
    }

    override fun updateSettings(settings: c?) {
        var _settings = settings
        val bridge = l.c.a.a.g.d.b(l.c.a.a.g.a.a())
        // With no settings given: a stored version other than -1146455758 is overwritten and
        // triggers a reload. A matching version reloads only when the saved token differs from the
        // latest one.
        if (settings == null) {
            if (-1146455758 != bridge.a.getInt("${"key_prefix_version_"}app_config_settings_sg.bigo.fire.settings.FireAppConfigSettings", 0)
            ) {
                bridge.a.edit()
                    .putInt(("${"key_prefix_version_"}app_config_settings_sg.bigo.fire.settings.FireAppConfigSettings"), -1146455758).apply()
                _settings = l.c.a.a.g.c.b(l.c.a.a.g.a.a()).c("")
            } else {
                val token1 = bridge.a.getString("app_config_settings_sg.bigo.fire.settings.FireAppConfigSettings", "")
                val token2 =
                    bridge.a.getString(l.c.a.a.g.d.a("key_latest_update_token", ""), "")
                if (token1 != token2) {
                    _settings = l.c.a.a.g.c.b(l.c.a.a.g.a.a()).c("")
                }
            }
        }
        if (_settings != null) {
            val json: JSONObject? = _settings.a
            if (json != null) {
                // An absent test_key leaves the stored value as it was, yet apply still runs.
                if (json.has("test_key")) {
                    mStorage.putString("test_key", json.optString("test_key"));
                }
            }
            mStorage.apply()
            // Saving this token makes a later null call with an unchanged latest token skip the
            // reload.
            val token = _settings.c
            bridge.a.edit()
                .putString("app_config_settings_sg.bigo.fire.settings.FireAppConfigSettings", token)
                .apply()
        }
    }

    companion object {
        private const val VERSION = -1146455758
        private val GSON = Gson()
    }
}
