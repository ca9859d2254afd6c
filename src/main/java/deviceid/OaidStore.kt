package deviceid

import android.content.Context
import app.util7.AppContext

/** Keeps the device's OAID once it was read, so later runs need not ask the SDK again. */
object OaidStore {
    private const val PREFS = "oaid_store"
    private const val KEY = "oaid"

    @JvmStatic
    fun readOaid(): String =
        AppContext.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, "") ?: ""

    @JvmStatic
    fun saveOaid(oaid: String) {
        AppContext.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, oaid).apply()
    }
}
