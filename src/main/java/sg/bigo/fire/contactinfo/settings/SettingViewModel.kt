/*
 * Runs the WeChat account-binding flow for the settings screen and publishes the bind state
 * through bindStatus. A login starts from loginWithWeChat or selectAccountType, which record
 * accountType and hand a WeChatLoginListener to the LoginHandler. The screen must then pass its
 * activity results to handleActivityResult, which forwards them only while accountType is WeChat.
 * When the listener gets a code and user info, doBindWeChat sends the code to LoginApi and reports
 * the outcome by toast. getWechatBindStatus reads the server's state into the same LiveData.
 */
package sg.bigo.fire.contactinfo.settings

import app.account.LoginHandler
import android.content.Intent
import android.text.TextUtils
import kotlinx.coroutines.launch
import app.livedata.SafeLiveData
import app.log.LogFacade
import app.login3.LoginListener
import app.login3.LoginListenerAdapter
import app.login3.LoginUserInfo
import loginapi.LoginApi
import scopes.ScopeViewModel
import services.ServiceLocator
import sg.bigo.fire.R
import sg.bigo.fire.constant.AccountType
import app.util7.ResourceUtils
import app.util7.ToastUtils

class SettingViewModel : ScopeViewModel() {

    /**
     * Only a successful bind posts true here; a failed bind never posts false. getWechatBindStatus
     * sets whatever value the server returns.
     */
    val bindStatus = SafeLiveData<Boolean>()

    /**
     * This field decides whether handleActivityResult forwards results. Only the login methods and
     * resetAccountType change it.
     */
    var accountType = AccountType.None
        private set

    fun loginWithWeChat() {
        // The type is set before the login starts so that the activity result that comes back is
        // forwarded. If no LoginHandler is registered, nothing starts, but the type stays WeChat.
        accountType = AccountType.WeChat
        ServiceLocator.get(LoginHandler::class.java)
            ?.startLoginByType(AccountType.WeChat, WeChatLoginListener())
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        LogFacade.info(
            TAG,
            "onActivityResult: requestCode:$requestCode, resultCode:$resultCode, accountType=$accountType"
        )

        if (accountType == AccountType.WeChat) {
            ServiceLocator.get(LoginHandler::class.java)
                ?.onActivityResult(requestCode, resultCode, data)
        }
    }

    fun selectAccountType(type: Int) {
        // Only WeChat starts a login, and it uses startLogin rather than startLoginByType. Any
        // other type is only recorded, which turns off forwarding in handleActivityResult.
        accountType = AccountType.fromType(type)

        if (accountType == AccountType.WeChat) {
            // Copies the property into a local, so the value passed to createLoginListener is the
            // one just checked.
            val accountType = accountType
            val loginListener = createLoginListener(accountType)
            ServiceLocator.get(LoginHandler::class.java)?.startLogin(loginListener)
        }
    }

    fun resetAccountType() {
        accountType = AccountType.None
    }

    /**
     * Returns null for every type except WeChat.
     */
    fun createLoginListener(accountType: AccountType): LoginListener? {
        return when (accountType) {
            AccountType.WeChat -> WeChatLoginListener()
            else -> null
        }
    }

    fun doBindWeChat(code: String, token: String) {
        // Logs only whether the code and token are non-empty, never their values.
        LogFacade.error(TAG, "doBindWeChat -> hasCode:${code.isNotEmpty()} , hasToken:${token.isNotEmpty()} ")
        coroutineScope.launch {
            // If no LoginApi is registered, or bindWeChat returns null, the coroutine ends with no
            // toast and no change to bindStatus.
            val loginApi = ServiceLocator.get(LoginApi::class.java) ?: return@launch
            loginApi.bindWeChat(code, token)?.let { res ->
                LogFacade.error(TAG, "doBindWeChat -> res:$res")
                when (res) {
                    RESPONSE_CODE_SUCCEED -> {
                        bindStatus.postValue(true)
                        ToastUtils.showShortToast(
                            ResourceUtils.getString(R.string.de)
                        )
                    }
                    // An invalid token shows the same message as an unknown response code.
                    RESPONSE_CODE_REMOTE_INVALID_TOKEN -> {
                        ToastUtils.showShortToast(
                            ResourceUtils.getString(R.string.dd)
                        )
                    }
                    RESPONSE_CODE_REMOTE_BINDER_LIMIT -> {
                        ToastUtils.showShortToast(ResourceUtils.getString(R.string.dc))
                    }
                    else -> {
                        ToastUtils.showShortToast(ResourceUtils.getString(R.string.dd))
                    }
                }
            }
        }
    }

    fun getWechatBindStatus() {
        coroutineScope.launch {
            val loginApi = ServiceLocator.get(LoginApi::class.java)
            // If LoginApi is missing, res is null, and that null is stored in bindStatus.
            val res = loginApi?.getBindStatus(AccountType.WeChat.type)
            bindStatus.value = res
        }
    }

    inner class WeChatLoginListener : LoginListenerAdapter() {

        override fun notifyResult(
            type: AccountType,
            code: String?,
            token: String?,
            userInfo: LoginUserInfo?,
            error: Throwable?
        ) {
            LogFacade.info(
                TAG,
                "WeChatLoginListener->onComplete-> type:$type, hasCode:${!code.isNullOrEmpty()}, hasToken:${!token.isNullOrEmpty()}, userInfo:$userInfo "
            )
            // Only a non-empty code and non-null user info are required. The token is ignored, and
            // the bind is sent with an empty token.
            if (!TextUtils.isEmpty(code) && userInfo != null) {
                LogFacade.info(TAG, "WeChatLoginListener->onComplete, success")
                doBindWeChat(code!!, "")
            } else {
                LogFacade.error(TAG, "WeChatLoginListener->onComplete, error")
            }
        }

        override fun onError(type: AccountType, resultCode: Int, error: Throwable?) {
            // A WeChat error with this result code clears accountType, so later activity results
            // are not forwarded. Every other error goes to the adapter's default handling.
            if (AccountType.WeChat == type && resultCode == 3002) {
                resetAccountType()
            } else {
                super.onError(type, resultCode, error)
            }
        }
    }

    companion object {
        private const val TAG = "SettingViewModel"
        private const val RESPONSE_CODE_SUCCEED = 200
        private const val RESPONSE_CODE_REMOTE_INVALID_TOKEN = 401
        private const val RESPONSE_CODE_REMOTE_BINDER_LIMIT = 409
    }
}
