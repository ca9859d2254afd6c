/*
 * Runs a third-party login for AccountType.WeChat or AccountType.QQ through a ThirdPartyLogin
 * handler built per attempt, and relays its events to the caller's listener. startLoginByType
 * builds one shared LoginConfiguration lazily, releases any handler left from an earlier attempt,
 * creates a new handler and starts it with the internal callback. That callback logs each event,
 * forwards it, and on success, error or cancel calls releaseHandler, which drops both handler and
 * listener. The host must forward onActivityResult so the active handler gets the platform's
 * result.
 */
package thirdparty

import android.content.Context
import android.content.Intent
import app.log.LogFacade
import app.login3.LoginListener
import app.login3.LoginUserInfo
import app.account.LoginHandler
import qqlogin.QQLoginHandler
import sg.bigo.base.exception.LoginException
import sg.bigo.fire.constant.AccountType
import sg.bigo.fire.thirdparty.base.LoginConfiguration
import sg.bigo.fire.thirdparty.base.ThirdPartyLogin
import app.util7.AppContext
import app.wechat.WeChatLoginHandler

class TencentLoginImpl : LoginHandler {

    private var handler: ThirdPartyLogin? = null
    private var config: LoginConfiguration? = null
    private var listener: LoginListener? = null

    /**
     * Given to the handler instead of the caller's listener so terminal events also clean up; it
     * reads listener at call time.
     */
    private val callback = object : LoginListener {
        override fun onStart(type: AccountType) {
            LogFacade.info(TAG, "onStart() type: $type")
            listener?.onStart(type)
        }

        override fun onProgress(type: AccountType, progressDesc: String?) {
            LogFacade.info(TAG, "onProgress() type: $type")
            listener?.onProgress(type, progressDesc)
        }

        override fun onSuccess(type: AccountType, code: String?, token: String?, userInfo: LoginUserInfo?) {
            LogFacade.info(TAG, "onSuccess() login success type: $type")
            listener?.onSuccess(type, code, token, userInfo)
            releaseHandler()
        }

        override fun onError(type: AccountType, code: Int, error: Throwable?) {
            LogFacade.error(TAG, "login failed type: $type, code: $code")
            listener?.onError(type, code, error)
            releaseHandler()
        }

        override fun onCancel(type: AccountType) {
            LogFacade.info(TAG, "login canceled type: $type")
            listener?.onCancel(type)
            releaseHandler()
        }
    }

    /**
     * Does nothing before the first attempt or after a release, since handler is then null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        handler?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Only stores the listener; no handler is created and no login starts here.
     */
    override fun startLogin(listener: LoginListener?) {
        this.listener = listener
    }

    override fun startLoginByType(type: AccountType, listener: LoginListener?) {
        if (config == null) {
            config = createConfig()
        }

        // Releasing also clears listener, which is why the new listener is assigned only after
        // this step.
        if (handler != null) {
            LogFacade.warn(TAG, "release last login handler")
            releaseHandler()
        }
        val context = AppContext.getAppContext()
        handler = createHandler(context, type, config)
        if (null != handler) {
            try {
                this.listener = listener
                handler?.login(callback)
            } catch (e: LoginException) {
                LogFacade.errorWithThrowable(TAG, "login LoginException", e)
                callback.onError(type, e.code, e)
            } catch (e: Exception) {
                LogFacade.errorWithThrowable(TAG, "login exception", e)
                callback.onError(type, 3003, e)
            }
        } else {
            LogFacade.error(TAG, "create handler failed")
            callback.onError(type, 3004, Exception("Unknown share type"))
        }
    }

    /**
     * Returns null instead of throwing: unmatched types fall into the empty else branch, and
     * constructor exceptions are logged and swallowed.
     */
    fun createHandler(context: Context, type: AccountType, config: LoginConfiguration?): ThirdPartyLogin? {
        var handler: ThirdPartyLogin? = null
        try {
            when (type) {
                AccountType.WeChat ->
                    handler = WeChatLoginHandler(
                            context,
                            config,
                            type!!
                        )
                AccountType.QQ ->
                    handler = QQLoginHandler(
                            context,
                            config,
                            type!!
                        )
                else -> {
                }
            }
        } catch (e: Exception) {
            LogFacade.errorWithThrowable(TAG, "create login handler error ", e)
        }
        if (handler != null) {
            LogFacade.info(TAG, String.format("create handler type(%s)", handler::class.java.simpleName))
        }
        return handler
    }

    fun createConfig(): LoginConfiguration {
        val config = LoginConfiguration()
        config.addPlatformDevInfo(AccountType.WeChat, "app_id", "YOUR_WECHAT_APP_ID")
        config.addPlatformDevInfo(AccountType.QQ, "app_id", "YOUR_QQ_APP_ID")

        return config
    }

    /**
     * Runs after every terminal callback and before each new attempt, so a finished attempt cannot
     * reach the previous caller.
     */
    fun releaseHandler() {
        handler?.release()
        handler = null
        listener = null
    }

    companion object {
        private const val TAG = "TencentLoginImpl"
    }
}
