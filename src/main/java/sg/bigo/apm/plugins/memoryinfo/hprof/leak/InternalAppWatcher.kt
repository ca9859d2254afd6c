package sg.bigo.apm.plugins.memoryinfo.hprof.leak

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import app.vallavex.ActivityDestroyWatcher
import leakcanary.Clock
import leakcanary.ObjectWatcher
import java.util.concurrent.Executor

/**
 * Watches destroyed activities: each one is held by a KeyedWeakReference, so an activity still
 * alive later shows in a heap dump as a leak (the heap analysis reads those references).
 */
object InternalAppWatcher {
    private const val RETAINED_DELAY_MILLIS = 5000L

    private val mainHandler = Handler(Looper.getMainLooper())

    val objectWatcher = ObjectWatcher(
        Clock { SystemClock.uptimeMillis() },
        Executor { mainHandler.postDelayed(it, RETAINED_DELAY_MILLIS) },
        { true }
    )

    private var installed = false

    @Synchronized
    fun install(application: Application) {
        if (installed) {
            return
        }
        installed = true
        ActivityDestroyWatcher.install(application, objectWatcher)
    }
}
