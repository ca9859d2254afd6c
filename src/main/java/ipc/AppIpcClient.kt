/*
 * Wraps calls to the core service binder from YYGlobals so that callers get plain values instead
 * of exceptions. Every accessor looks the binder up again through config. Each one falls back to a
 * default when the service is unbound and when the remote call throws RemoteException. The getters
 * fall back to null, false, 0 or the local clock, and the two Boolean methods report whether the
 * remote call finished.
 */
package ipc

import android.os.RemoteException
import app.log.LogFacade
import sg.bigo.fire.ipc.LoginAccountInfo
import sg.bigo.fire.ipc.EvneRelAccountBinder
import sg.bigo.fire.ipc.YYGlobals
import sg.bigo.fire.ipc.YYServiceUnboundException

/**
 * 与应用内跨进程通信的工具
 */
object AppIpcClient {

    /**
     * Null when YYGlobals reports the service unbound; the failure is logged, not rethrown.
     */
    val config: EvneRelAccountBinder?
        get() {
            try {
                return YYGlobals.getCoreService()
            } catch (e: YYServiceUnboundException) {
                LogFacade.error("AppIpcApi", "get YYGlobals.config failed cause YYService unbound")
                return null
            }
        }

    /**
     * The binder's cookie, or null when the binder is missing or the call fails.
     */
    @JvmStatic
    val configBytes: ByteArray?
        get() {
            val config = config ?: return null
            try {
                return config.cookie
            } catch (e: RemoteException) {
                e.printStackTrace()
            }

            return null
        }

    @JvmStatic
    val isConfigFlagSet: Boolean
        get() {
            val config = config ?: return false
            try {
                return config.isCookieValid
            } catch (e: RemoteException) {
                e.printStackTrace()
            }

            return false
        }

    @JvmStatic
    fun setLoginAccountInfo(loginAccountInfo: LoginAccountInfo) {
        val config = config ?: return
        try {
            config.saveLoginInfo(loginAccountInfo)
        } catch (e: RemoteException) {
            e.printStackTrace()
        }

    }

    /**
     * Reads the binder's uid value; 0 when the binder is missing or the call fails.
     */
    @JvmStatic
    val configTimestamp: Long
        get() {
            val config = config ?: return 0L
            try {
                return config.uid
            } catch (e: RemoteException) {
                e.printStackTrace()
            }

            return 0L
        }

    /**
     * Falls back to device time in whole seconds; for example, 5,999 ms becomes 5.
     */
    @JvmStatic
    val serverTimeSeconds: Int
        get() {
            val config = config ?: return (System.currentTimeMillis() / 1000).toInt()
            try {
                return config.timeStamp
            } catch (e: RemoteException) {
                e.printStackTrace()
            }

            return (System.currentTimeMillis() / 1000).toInt()
        }

    /**
     * Falls back to the local clock in milliseconds, so callers cannot tell server time from
     * device time.
     */
    @JvmStatic
    val serverTime: Long
        get() {
            val config = config ?: return System.currentTimeMillis()
            try {
                return config.serverTimeMillis
            } catch (e: RemoteException) {
                e.printStackTrace()
            }

            return System.currentTimeMillis()
        }

    /**
     * True only when the binder exists and setForeground returned without a RemoteException.
     */
    @JvmStatic
    fun setForeground(isForeground: Boolean): Boolean {
        val config = config ?: return false
        try {
            config.setForeground(isForeground)
            return true
        } catch (e: RemoteException) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * Asks the core service to log out; true only when that remote call completes.
     */
    @JvmStatic
    fun notifyAppEvent(): Boolean {
        val config = config ?: return false
        try {
            config.logout()
            return true
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
        return false
    }
}
