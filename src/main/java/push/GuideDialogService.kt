package push

import android.content.Context
import android.content.Intent
import sg.bigo.sdk.message.datatype.BigoMessage

/**
 * isPushIntent lets a caller test an intent (and turns a vendor push's intent into its deep link)
 * before passing it to reportPushClick.
 */
interface GuideDialogService {
    fun checkShowIMNotification(context: Context, message: BigoMessage)
    fun checkNotificationPermission(triggerType: Int, onDismiss: () -> Unit): Boolean
    fun reportPushClick(intent: Intent?)
    fun isPushIntent(intent: Intent?): Boolean
}
