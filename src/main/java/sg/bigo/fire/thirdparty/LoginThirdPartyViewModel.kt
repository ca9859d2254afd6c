/*
 * Runs QQ and WeChat sign-in for the login screen. A login entry point stores the account type and
 * asks the LoginHandler from ServiceLocator to start that platform's flow with a listener. On
 * success the listener builds ThirdPartyLoginParams and calls doThirdPartyLogin, which calls
 * LoginApi in a coroutine and routes the result code to a geetest request, the next step or a
 * toast. The host must forward activity results through onActivityResult so the handler receives
 * the platform's reply; this only happens while accountType is QQ or WeChat.
 */
package sg.bigo.fire.thirdparty

import app.account.LoginHandler
import android.content.Intent
import android.text.TextUtils
import android.widget.Toast
import extensions.orDefault
import kotlinx.coroutines.launch
import app.livedata.SafeLiveData
import app.log.LogFacade
import app.login3.LoginListener
import app.login3.LoginListenerAdapter
import app.login3.LoginUserInfo
import loginapi.LoginApi
import app.login.flow.LoginErrorMessages
import app.util7.ResourceUtils
import services.ServiceLocator
import sg.bigo.fire.BaseLoginViewModel
import sg.bigo.fire.R
import sg.bigo.fire.constant.AccountType
import sg.bigo.fire.geetestserviceapi.utils.GeetestStatReport
import sg.bigo.fire.report.login.LoginSessionReport
import thirdparty.ThirdPartyLoginParams
import app.resources.ToastUtil

class LoginThirdPartyViewModel : BaseLoginViewModel() {

    /**
     * Written only when the server answers 431, keeping the params of that call; other classes can
     * read it but not set it.
     */
    var loginParams: ThirdPartyLoginParams? = null
        private set
    /**
     * This and wechatErrorCode are set only to 3002, by the matching listener's onError, just
     * before the account type is reset.
     */
    val qqErrorCode = SafeLiveData<Int>()
    val wechatErrorCode = SafeLiveData<Int>()

    override fun getLogTag(): String = "LoginThirdPartyViewModel"

    fun loginWithQq() {
        val type = AccountType.QQ
        accountType = type
        ServiceLocator.get(LoginHandler::class.java)?.startLoginByType(type, QqLoginListener())
    }

    fun loginWithWeChat() {
        val type = AccountType.WeChat
        accountType = type
        ServiceLocator.get(LoginHandler::class.java)?.startLoginByType(type, WeChatLoginListener())
    }

    /**
     * A null params shows a toast and returns before loading is set, so no spinner is left
     * running.
     */
    fun doThirdPartyLogin(params: ThirdPartyLoginParams?) {
        if (params == null) {
            ToastUtil.showToast(ResourceUtils.getString(R.string.l3))
            return
        }
        loading.setValue(true)
        accountType = params.accountType
        registerType = params.reportRegisterType

        // If LoginApi is not registered, curLoginResult becomes null; the report then falls back
        // to orDefault for the code and the when below takes its else branch.
        coroutineScope.launch {
            curLoginResult = ServiceLocator.get(LoginApi::class.java)?.loginWithThirdPartyInfo(params)
            loading.setValue(false)

            LoginSessionReport.ACTION_TRIGGER_LOGIN.ResultEvent(
                LoginSessionReport.getResult(curLoginResult?.resCode),
                curLoginResult?.resCode.orDefault()
            ).report()

            // 431: the server asks for a geetest check before the login can go on
            if (curLoginResult?.resCode == 431) {
                LogFacade.warn(getLogTag(), "doThirdPartyLogin, need geetest")
                // Returning here skips navigationState and the result handling below, so a 431
                // answer only raises infoCompleteState.
                loginParams = params
                infoCompleteState.setValue(true)
                LoginSessionReport.TRIGGER_GEETEST_DIALOG.ResultEvent().report()
                return@launch
            }

            // A non-empty gtDialogRes means this call carried a geetest answer, so its outcome is
            // reported, with 13 sent when there is no result.
            if (params.gtDialogRes.isNotEmpty()) {
                GeetestStatReport.REQUEST_API2.StatEvent(
                    "bind_phone",
                    (curLoginResult?.resCode ?: 13).toString()
                ).send()
            }
            navigationState.setValue(true)
            // For example, resCode 426 is treated like 200 and moves on, 531 shows a long ban
            // toast built from the parsed error info, and any other code, null included, shows the
            // generic error text for that code.
            when (curLoginResult?.resCode) {
                200, 426 -> {
                    goToNextStep()
                }
                531 -> {
                    ToastUtil.showToastWithDuration(
                        buildBanMessage(curLoginResult?.parseErrorInfo()),
                        Toast.LENGTH_LONG
                    )
                }
                428 -> {
                    ToastUtil.showToast(LoginErrorMessages.getLoginErrorText(428))
                    LogFacade.error(getLogTag(), "doThirdPartyLogin, geetest fail")
                }
                else -> {
                    ToastUtil.showToast(LoginErrorMessages.getLoginErrorText(curLoginResult?.resCode))
                }
            }

        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        LogFacade.info(getLogTag(), "onActivityResult: requestCode:$requestCode, resultCode:$resultCode, accountType=$accountType")
        // After resetAccountType, or for any other type, the result is not passed to the handler,
        // so a late platform reply is dropped.
        if (accountType == AccountType.QQ || accountType == AccountType.WeChat) {
            ServiceLocator.get(LoginHandler::class.java)?.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Unlike the two loginWith methods, this maps a raw int and calls startLogin rather than
     * startLoginByType; for other types it only updates accountType.
     */
    fun selectAccountType(type: Int) {
        accountType = AccountType.fromType(type)
        if (accountType == AccountType.QQ || accountType == AccountType.WeChat) {
            val loginListener = createLoginListener(accountType)
            ServiceLocator.get(LoginHandler::class.java)?.startLogin(loginListener)
        }
    }

    fun resetAccountType() {
        accountType = AccountType.None
    }

    /**
     * Gives null for every type except QQ and WeChat.
     */
    fun createLoginListener(accountType: AccountType): LoginListener? {
        return when (accountType) {
            AccountType.QQ -> QqLoginListener()
            AccountType.WeChat -> WeChatLoginListener()
            else -> null
        }
    }

    inner class QqLoginListener : LoginListenerAdapter() {
        override fun notifyResult(
            type: AccountType,
            code: String?,
            token: String?,
            userInfo: LoginUserInfo?,
            error: Throwable?
        ) {
            // QQ success needs a non-empty token and user info, while code may be empty; it passes
            // 2 as the second argument, where WeChat passes 3.
            if (!TextUtils.isEmpty(token) && userInfo != null) {
                LogFacade.info(getLogTag(), "QQLoginListener login finish")
                doThirdPartyLogin(
                    ThirdPartyLoginParams.create(AccountType.QQ, 2, code, token, "")
                )
                LoginSessionReport.ACTION_TRIGGER_AUTH.ResultEvent(1).report()
            } else {
                LogFacade.error(
                    getLogTag(),
                    "QQLoginListener onComplete error, token empty: ${TextUtils.isEmpty(token)} , userInfo: $userInfo"
                )
            }
        }

        override fun onError(type: AccountType, code: Int, error: Throwable?) {
            LoginSessionReport.ACTION_TRIGGER_AUTH.ResultEvent(-1, code).report()
            // 3002 is handled here only when the callback's type is QQ; every other case goes to
            // the adapter's default handling.
            if (AccountType.QQ == type && code == 3002) {
                qqErrorCode.setValue(3002)
                resetAccountType()
            } else {
                super.onError(type, code, error)
            }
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
            // WeChat success is checked on the code rather than the token, so an empty token still
            // goes on to the server call.
            if (!TextUtils.isEmpty(code) && userInfo != null) {
                LogFacade.info(getLogTag(), "WeChatLoginListener login finish")
                doThirdPartyLogin(
                    ThirdPartyLoginParams.create(AccountType.WeChat, 3, code, token, "")
                )
                LoginSessionReport.ACTION_TRIGGER_AUTH.ResultEvent(1).report()
            } else {
                LogFacade.error(
                    getLogTag(),
                    "WeChatLoginListener onComplete error, code empty: ${TextUtils.isEmpty(code)} , userInfo: $userInfo"
                )
            }
        }

        override fun onError(type: AccountType, code: Int, error: Throwable?) {
            LoginSessionReport.ACTION_TRIGGER_AUTH.ResultEvent(-1, code).report()
            // Same as the QQ listener, but only when the callback's type is WeChat, and it sets
            // wechatErrorCode instead.
            if (AccountType.WeChat == type && code == 3002) {
                wechatErrorCode.setValue(3002)
                resetAccountType()
            } else {
                super.onError(type, code, error)
            }
        }

    }


}
