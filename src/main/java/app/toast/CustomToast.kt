package app.toast

import android.content.Context
import android.widget.Toast

/** Toasts the app shows with its own view (the caller sets it) where the system's is not used. */
object CustomToast {

    @JvmStatic
    fun makeText(context: Context, text: CharSequence?, duration: Int): Toast =
        Toast.makeText(context, text, duration)

    @JvmStatic
    fun makeTextFromRes(context: Context, resId: Int, duration: Int): Toast =
        Toast.makeText(context, resId, duration)
}
