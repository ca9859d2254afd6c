package app.messaging

import android.content.Context
import android.os.IBinder

/**
 * Holds a local and a remote IBinder, which are always supplied together through attachBinders.
 */
interface PushSdkBridge {
    fun onLogout()
    fun setConnected(connected: Boolean)
    fun unbind(context: Context)
    fun attachBinders(binder: IBinder, remoteBinder: IBinder, context: Context)
    fun release()
    fun getRemoteBinder(): IBinder
    fun getBinder(): IBinder
}
