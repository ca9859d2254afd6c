package app.messaging

import android.content.Context
import android.content.Intent
import sg.bigo.sdk.message.datatype.BigoMessage

/**
 * canHandle lets a caller test an intent before passing it to handle.
 */
interface GuideDialogService {
    fun dispatchMessage(context: Context, message: BigoMessage)
    fun runDelayed(delay: Int, action: () -> Unit): Boolean
    fun handle(intent: Intent)
    fun canHandle(intent: Intent): Boolean
}
