/*
 * Logs in with a phone number and pin code through LoginApi. loginWithPinCode sets loading, fixes
 * the account type to Phone and the register type to 1, then in a coroutine stores the result in
 * curLoginResult, reports it and picks a toast by its code. Loading is cleared only on failure; on
 * a 200 it stays set while checkIsUserInfoNotCompleted runs, either at once if linkd is in state 1
 * or later from onStateReady through the listener added in init.
 */
package sg.bigo.fire.phone

import android.widget.Toast
import app.login.flow.LoginErrorMessages
import extensions.orDefault
import kotlinx.coroutines.launch
import loginapi.LoginApi
import services.ServiceLocator
import sg.bigo.fire.constant.AccountType
import sg.bigo.fire.report.login.LoginSessionReport
import titan.TitanSdk
import app.resources.ToastUtil

/**
 * 验证码登录
 */
class PhoneLoginViewModel : BasePhoneViewModel() {

    override fun getLogTag(): String = "PhoneLoginViewModel"

    init {
        TitanSdk.getInstance().lbsLinkd.addListener(this)
    }

    /**
     * 使用验证码登陆
     */
    fun loginWithPinCode(phoneNumber: String, pinCode: String) {
        loading.setValue(true)
        accountType = AccountType.Phone
        registerType = 1
        coroutineScope.launch {
            // Text such as 13800000000 becomes 8613800000000 before it is parsed.
            val phone = "86$phoneNumber"
            curLoginResult = ServiceLocator.get(LoginApi::class.java)?.loginWithPinCode(phone.toLong(), pinCode.toInt())

            LoginSessionReport.ACTION_TRIGGER_LOGIN.ResultEvent(
                LoginSessionReport.getResult(curLoginResult?.resCode),
                curLoginResult?.resCode.orDefault()
            ).report()
            // A null result maps to -1 and falls to the default text; 531 shows a long toast built
            // from the parsed error info, and 454 shows the pin-code error with the time formatted
            // from extras.
            when (curLoginResult?.resCode ?: -1) {
                531 -> {
                    ToastUtil.showIconToastWithDuration(
                        buildBanMessage(
                            curLoginResult?.parseErrorInfo()
                        ),
                        Toast.LENGTH_LONG
                    )
                }

                454 -> {
                    val timeLeft = formatRestrictTime(curLoginResult?.extras)
                    ToastUtil.showToast(
                        LoginErrorMessages.getPincodeSendErrorText(
                            curLoginResult?.resCode,
                            timeLeft
                        )
                    )
                }
                else -> {
                    // Also reached on a 200, so a success shows this text too.
                    ToastUtil.showToast(
                        LoginErrorMessages.getLoginErrorText(curLoginResult?.resCode)
                    )
                }
            }

            if (curLoginResult?.resCode != 200) {
                loading.setValue(false)
                return@launch
            }
            if (TitanSdk.getInstance().lbsLinkd.getLinkdState() == 1) {
                checkIsUserInfoNotCompleted()
            }
        }
    }

    override fun onStateReady() {
        checkIsUserInfoNotCompleted()
    }
}
