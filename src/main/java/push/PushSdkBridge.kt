package push

import android.app.Application
import android.content.Context
import android.os.IBinder

/**
 * Holds a local and a compat (message receiving) IBinder, which are always supplied together
 * through bind.
 */
interface PushSdkBridge {
    fun attach(application: Application)
    fun onPrivacyAgreed(isUiProcess: Boolean)
    fun initPush(isUiProcess: Boolean)
    fun onLogout()
    fun setConnected(connected: Boolean)
    fun unbind()
    fun bind(binder: IBinder?, binderCompat: IBinder?, context: Context)
    fun release()
    fun getBinderCompat(): IBinder?
    fun getBinder(): IBinder?
}
