/*
 * Runs a lambda on the Android main thread. It runs at once when the caller is already there;
 * otherwise it is posted to a Handler on the main Looper and runs later.
 */
package flutter.bridge

import android.os.Handler
import android.os.Looper

object MainThreadUtils {
    val mainHandler = Handler(Looper.getMainLooper())

    fun runOnMainThread(function: () -> Unit) {
        if (isMainThread()) {
            function()
        } else {
            mainHandler.post(InvokeRunnable(function))
        }
    }

    fun isMainThread(): Boolean {
        return Looper.getMainLooper() == Looper.myLooper()
    }
}
