/*
 * Serves the EvneRelAccountBinder interface so other processes can read and change the login state
 * held by AuthInfo and drive the Linkd connection through TitanSdk. The getters read straight from
 * AuthInfo. saveLoginInfo clears credentials and broadcasts a user change when a different
 * non-zero uid was stored, saves the new credentials, updates the client IP when one is given,
 * then reconnects Linkd if a cookie exists. logout clears credentials at once and posts the Linkd
 * disconnect with a delay of 100 through ThreadUtils.postDelayed2.
 */
package app.ipc

import android.content.Intent
import ch.AuthInfo
import app.log.LogFacade
import app.prefs.AppPref
import sg.bigo.fire.ipc.EvneRelAccountBinder
import sg.bigo.fire.ipc.LoginAccountInfo
import titan.TitanSdk
import app.util7.BroadcastUtils
import app.util7.ThreadUtils

/**
 * 描述：app进程的IPC实现
 */
internal class AppIpcWrapper : EvneRelAccountBinder.Stub() {
    override fun getCookie(): ByteArray {
        return AuthInfo.getInstance().authToken
    }

    override fun isCookieValid(): Boolean {
        return AuthInfo.getInstance().hasCookie()
    }

    override fun getUid(): Long {
        return AuthInfo.getInstance().uid
    }

    override fun getTimeStamp(): Int {
        return AuthInfo.getInstance().timeStamp
    }

    override fun getServerTimeMillis(): Long {
        return AuthInfo.getInstance().serverTimeMillis
    }

    /**
     * A null login leaves stored credentials and the connection untouched.
     */
    override fun saveLoginInfo(loginUser: LoginAccountInfo?) {
        if (loginUser == null) {
            return
        }
        val authInfo = AuthInfo.getInstance()
        val oldUid = authInfo.uid
        // A stored uid of 0 is skipped, so old 0 or old 200 with new 200 just saves, while old 100
        // with new 200 clears and broadcasts first.
        if (oldUid != 0L && oldUid != loginUser.uid) {
            LogFacade.info("AppIpcWrapper", "login lbs result uid is not consistent with user config. preUid=" + oldUid + " newUid=" + loginUser.uid)
            //清除信息
            authInfo.clearCredentials()
            BroadcastUtils.sendBroadcastSafely(Intent("sg.bigo.fire.action.LOGIN_USER_CHANGED"))
        }
        // A negative timeStamp such as -1 saves without a time, 0 or more saves with it; a null
        // userName is stored as an empty string.
        if (loginUser.timeStamp >= 0) {
            authInfo.saveCredentialsWithTime(loginUser.userName ?: "", loginUser.uid, loginUser.cookie, loginUser.timeStamp)
        } else {
            authInfo.saveCredentials(loginUser.userName ?: "", loginUser.uid, loginUser.cookie)
        }
        // -1 is skipped; any other value goes to both TitanSdk and AppPref.
        if (loginUser.clientIp != -1) {
            TitanSdk.getInstance().updateClientIp(loginUser.clientIp)
            AppPref.instance.clientIp = loginUser.clientIp
        }
        //登录linkd
        connectLinkd("loginSuccess")
    }

    override fun setForeground(isForeground: Boolean) {
        TitanSdk.getInstance().onForegroundChanged(isForeground)
    }

    override fun logout() {
        //清除用户信息
        AuthInfo.getInstance().clearCredentials()

        //断开Linkd
        ThreadUtils.postDelayed2(
                { AppIpcWrapper.disconnectLinkd() }, 100)
    }

    fun connectLinkd(from: String) {
        LogFacade.info("AppIpcWrapper", "doConnectLinkd: $from")
        // Without a cookie the reconnect is skipped and only logged.
        if (AuthInfo.getInstance().hasCookie()) {
            TitanSdk.getInstance().lbsLinkd.reconnect()
        } else {
            LogFacade.info("AppIpcWrapper", "cookie invalid")
        }
    }

    companion object {
        private fun disconnectLinkd() {
            TitanSdk.getInstance().lbsLinkd.disconnect()
        }
    }
}
