package debug

import android.os.StrictMode

/** Test builds: main-thread disk and network access is logged (StrictMode), to find slow starts. */
object DebugTools {

    @JvmStatic
    fun init() {
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build())
    }
}
