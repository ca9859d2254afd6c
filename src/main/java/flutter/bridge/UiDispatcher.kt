package flutter.bridge

import android.os.Handler
import android.os.Looper

/**
 * Runs work later on the main thread.
 */
object UiDispatcher {
    private val handler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun post(block: () -> Unit) {
        handler.post(block)
    }
}
