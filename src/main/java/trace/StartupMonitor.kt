package trace

import android.os.Process
import android.os.SystemClock
import app.log.LogFacade
import app.util7.AppContext

/**
 * Marks of the app's start, each logged with the time since the process started; the first time
 * of each mark is kept for [elapsedAt].
 */
object StartupMonitor {

    private const val TAG = "StartupTrace"

    private val firstMarks = LinkedHashMap<String, Long>()

    /** Logs the mark and returns its time since the process started, in ms. */
    @JvmStatic
    fun mark(name: String): Long {
        val elapsed = SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime()
        synchronized(firstMarks) { firstMarks.putIfAbsent(name, elapsed) }
        // The log opens its files with the app's context: a mark made before the application is
        // attached (its class init) is only kept, so that it does not open the log without them.
        if (AppContext.getAppContext() != null) LogFacade.info(TAG, "$name +${elapsed}ms")
        return elapsed
    }

    /** When the mark was first reached, in ms since the process started, or null if never. */
    @JvmStatic
    fun elapsedAt(name: String): Long? = synchronized(firstMarks) { firstMarks[name] }

    @JvmStatic fun onApplicationClassInit() { mark("application class init") }
    @JvmStatic fun onBootPathStart() { mark("boot path start") }
    @JvmStatic fun onBootPathNext() { mark("boot path next") }
    @JvmStatic fun onStart() { mark("start tasks") }
    @JvmStatic fun onRestrictionsInit() { mark("restrictions init") }
}
