/*
 * Creates a new Handler bound to the main looper on each call.
 */
package sg.bigo.arch.base

import android.os.Handler
import android.os.Looper

class UiHandlerFactory : () -> Handler {
    override fun invoke(): Handler {
        return Handler(Looper.getMainLooper())
    }
}
