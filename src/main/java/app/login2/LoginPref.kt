/*
 * Stores login-type and kick-reason integers in the "login_sp" preference table through the get
 * and put helpers inherited from BasePreferences. One instance is created with the companion
 * object and returned by getInstance.
 */
package app.login2

import app.prefs.BasePreferences

class LoginPref : BasePreferences() {
    override fun getTableName(): String = "login_sp"
    override fun getMode(): Int = 0
    override fun getTag(): String = "LoginPref"

    companion object {

        private val instance = LoginPref()

        @JvmStatic
        fun getInstance(): LoginPref {
            return instance
        }
    }

    /**
     * The value read is cast with as Int, so anything other than an Int stored under this key
     * throws ClassCastException.
     */
    var lastSuccessLoginType: Int
        get() = get("key_last_success_login_type", -1, 0, 0) as Int
        set(value) {
            put("key_last_success_login_type", value, 0, 0, 0)
        }

    /**
     * Unlike the other setters, this call passes 1 as its last argument to put.
     */
    fun setKickReason(value: Int) {
        put("key_kick_reason", value, 0, 0, 1)
    }

    var lastReportLoginType: Int
        get() = get("key_last_report_login_type", -1, 0, 0) as Int
        set(value) {
            put("key_last_report_login_type", value, 0, 0, 0)
        }

}
