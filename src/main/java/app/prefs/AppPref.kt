/*
 * Singleton over the "app_status" preference table holding app status values such as uid, running
 * status, latest server version details, client IP and privacy agreement. Each property reads with
 * get(key, default, …), casts the result to its declared type, and writes with put. Construction
 * registers a listener that logs every changed key along with the current process name.
 */
package app.prefs

import android.content.Context
import app.log.LogFacade
import app.util7.ProcessUtils2

class AppPref private constructor() : BasePreferences() {

    init {
        multiProcessPreferences.registerOnSharedPreferenceChangeListener { sharedPreferences, key ->
            LogFacade.debug(
                "AppPref", "onSharedPreferenceChanged() called with: sharedPreferences = ["
                        + sharedPreferences + "], key = [" + key + "]"
                        + "processName = [" + ProcessUtils2.getProcessName() + "]"
            )
        }
    }

    override fun getMode() = Context.MODE_PRIVATE

    override fun getTag() = "AppPref"

    override fun getTableName() = appStatusKey

    /**
     * Read-only with a default of 0; writes go through setUid.
     */
    val uid: Long
        get() = get(uidKey, 0L, 1, 1) as Long

    fun setUid(value: Long) {
        put(uidKey, value, 1, 0, 1)
    }

    var runningStatus: Int
        get() = get(runningStatusKey, 0, 0, 1) as Int
        set(status) {
            put(runningStatusKey, status, 0, 0, 1)
        }

    var latestVersionOnServer: Int
        get() = get(latestVersionOnServerKey, 0, 0, 1) as Int
        set(versioncode) {
            put(latestVersionOnServerKey, versioncode, 0, 0, 1)
        }

    /**
     * An unset URL reads back as the string "0", not null or empty.
     */
    var latestVersionUrl: String?
        get() = get(latestVersionUrlKey, "0", 3, 1) as String
        set(url) {
            put(latestVersionUrlKey, url, 3, 0, 1)
        }

    fun setLatestVersionName(name: String?) {
        put(latestVersionNameOnServerKey, name, 3, 0, 1)
    }

    var clientCheckMillis: Long?
        get() = get(clientCheckMillisKey, 0L, 1, 1) as Long
        set(time) {
            put(clientCheckMillisKey, time, 1, 0, 1)
        }

    var clientIp: Int
        get() = get(clientIpKey, 0, 0, 1) as Int
        set(clientIp) {
            put(clientIpKey, clientIp, 0, 0, 1)
        }

    var isPrivacyAgreed: Boolean
        get() = get(privacyAgreedKey, false, 4, 1) as Boolean
        set(isAgree) {
            put(privacyAgreedKey, isAgree, 4, 0, 1)
        }

    /**
     * Uses a literal key instead of a companion constant and reads -1 until written.
     */
    var lastReportLoginType: Int
        get() = get("key_last_report_login_type", -1, 0, 0) as Int
        set(value) = put("key_last_report_login_type", value, 0, 0, 0)

    companion object {
        private var appStatusKey = "app_status"

        private var runningStatusKey = "running_status"

        private var latestVersionOnServerKey = "LATEST_VERSION_ON_SERVER"

        private var latestVersionUrlKey = "LATEST_VERSION_URL"

        private var latestVersionNameOnServerKey = "LATEST_VERSION_NAME_ON_SERVER"

        private var clientCheckMillisKey = "CLIENT_CHECK_MILLIS"

        private var privacyAgreedKey = "key_has_agree_privacy_clause"

        private var uidKey = "uid"

        private var clientIpKey = "client_ip"

        // created after the keys above, which the instance reads
        @get:JvmName("instanceValue")
        val instance = Holder.instance

        // getInstance() can coexist with the instance property only because that property's getter
        // is renamed instanceValue. All four accessors return the same Holder.instance.
        @JvmStatic
        fun getInstance(): AppPref = Holder.instance

        @JvmStatic
        fun instance(): AppPref = Holder.instance

        val sharedInstance: AppPref
            @JvmStatic get() = Holder.instance
    }

    /**
     * AppPref is created on first access to Holder, and the private constructor keeps other
     * classes from making another.
     */
    private object Holder {
        val instance = AppPref()
    }
}
