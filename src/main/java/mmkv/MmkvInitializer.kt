package mmkv

import android.content.Context
import app.util7.AppContext
import com.tencent.mmkv.MMKVSharedPreferences

/**
 * Opens MMKV (the app's key-value stores) once per process, in the app's files directory, with
 * its reports and logs handed to the app's stats and log.
 */
object MmkvInitializer {

    @Volatile
    private var initialized = false

    @JvmStatic
    fun init(context: Context) {
        if (initialized) return
        synchronized(this) {
            if (!initialized) {
                MMKVSharedPreferences.initialize(context, ReporterAdapter(), LogAdapter())
                initialized = true
            }
        }
    }

    /** For stores opened before the application's start has run. */
    @JvmStatic
    fun ensureInitialized() {
        init(AppContext.getAppContext())
    }
}
