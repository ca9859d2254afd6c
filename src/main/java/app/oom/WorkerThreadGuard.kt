/*
 * Checks for main-thread calls; non-release builds throw IllegalStateException, and release builds
 * only log a warning.
 */
package app.oom

import android.util.Log
import app.util7.AppContext
import app.util7.ThreadUtils

internal fun checkWorkerThread(tag: String?) {
    if (!ThreadUtils.isMainThread()) {
        return
    }
    val msg = if (tag != null) {
        "$tag require in worker thread"
    } else {
        "require in worker thread"
    }
    val debug = !AppContext.isRelease()
    if (debug) {
        throw IllegalStateException(msg)
    }
    Log.w("Worker", msg)

}
