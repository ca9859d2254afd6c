package deviceid

import android.content.Context
import app.util7.AppContext

/** The OAID once read, kept on disk so later starts skip the SDK query. */
object OaidStore {

    private const val PREFS = "device_oaid"
    private const val KEY = "oaid"

    private fun prefs() = AppContext.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    @JvmStatic
    fun readOaid(): String = prefs().getString(KEY, "") ?: ""

    @JvmStatic
    fun saveOaid(oaid: String) {
        prefs().edit().putString(KEY, oaid).apply()
    }
}
