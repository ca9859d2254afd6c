package app.toast

import android.widget.Toast
import androidx.core.app.NotificationManagerCompat
import app.util7.AppContext

/** The system's plain toast, which some systems hide when the app's notifications are off. */
object SystemToast {

    /** Whether the app's notifications, and with them system toasts, are turned off. */
    @JvmStatic
    fun isDisabled(): Boolean = !NotificationManagerCompat.from(AppContext.getAppContext()).areNotificationsEnabled()

    @JvmStatic
    fun show(text: CharSequence?, duration: Int) {
        Toast.makeText(AppContext.getAppContext(), text, duration).show()
    }
}
