package crash

import sg.bigo.crashreporter.base.LogcatUtils

/**
 * Adds the recent logcat of this process to a native crash's report, which the saved copy of the
 * report keeps (a native crash's own log carries no logcat).
 */
object NativeLogcatRecorder {

    @JvmStatic
    fun recordDumpLogcat(report: MutableMap<String, String>) {
        if (report["crash_type"] != "native") {
            return
        }
        LogcatUtils.collectRecentLogcat()?.let { report["logcat"] = it }
    }
}
