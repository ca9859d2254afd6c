/*
 * Requests SMS pin codes for the phone screens and keeps a 60-second resend countdown in
 * countDown. getPinCode runs the request in a coroutine and reports the response code. On response
 * code 431 it stores the phone number and raises infoCompleteState so the activity can run a
 * Geetest challenge and call again. Every other response raises navigationState and then shows a
 * toast, and a successful response also restarts the timer. onCleared detaches the timer callback
 * and then cancels the timer.
 */
package sg.bigo.fire.phone

import app.resources.CountDownTimer2
import app.resources.DateTimeHelper
import app.resources.ToastUtil
import extensions.orDefault
import kotlinx.coroutines.launch
import app.livedata.SafeLiveData
import app.log.LogFacade
import loginapi.LoginApi
import app.login.flow.LoginErrorMessages
import thirdparty.PinCodeParams
import safety.report.ReportManager
import services.ServiceLocator
import app.util7.ResourceUtils
import sg.bigo.fire.BaseLoginViewModel
import sg.bigo.fire.R
import sg.bigo.fire.geetestserviceapi.utils.GeetestStatReport
import sg.bigo.fire.report.login.LoginSessionReport

abstract class BasePhoneViewModel : BaseLoginViewModel() {

    val countDown = SafeLiveData<Int>()

    private val timer = CountDownTimer2(60 * 1000L).apply {
        setCallback(object : CountDownTimer2.CountDownCallback {
            override fun onTick(leftTimes: Int) {
                // Every tick writes the remaining time to countDown, which is what the activity
                // observes to label and disable its button.
                countDown.setValue(leftTimes)
            }

            override fun onFinish() {
            }
        })
    }

    /**
     * Set only on the challenge path, so the activity's retry reuses the same number.
     */
    var phoneNumber: String? = null
        private set

    /**
     * An empty gtRes means no challenge was solved; a non-empty one adds a Geetest stat report
     * after the response.
     */
    fun getPinCode(phone: String?, type: Byte, gtRes: Map<String, String> = mutableMapOf()) {
        if (phone == null) {
            ToastUtil.showToastWithDuration(ResourceUtils.getString(R.string.l3))
            return
        }
        coroutineScope.launch {
            val loginService = ServiceLocator.get(LoginApi::class.java)
            // The phone string gets the prefix "86" before the conversion to Long, so
            // "13812345678" becomes 8613812345678. If no LoginApi service is found, data and
            // resCode are null and the request falls through to the else branch.
            val data = loginService?.getPinCode(PinCodeParams(("86$phone").toLong(), type, gtRes, ReportManager.getInstance().getEnvInfoBytes(phone)))
            val resCode = data?.resCode
            reportPinCodeEvent(type, resCode)
            if (resCode == 431) {
                // 需要验证码
                LogFacade.warn(getLogTag(), "getPinCode, need geetest")
                phoneNumber = phone
                infoCompleteState.setValue(true)
                LoginSessionReport.TRIGGER_GEETEST_DIALOG.ResultEvent().report()
                // Returning here skips navigationState, so the challenge dialog is not dismissed
                // on this path.
                return@launch
            }
            if (gtRes.isNotEmpty()) {
                // A null resCode is reported as 13.
                GeetestStatReport.REQUEST_API2.StatEvent("bind_phone", (resCode ?: 13).toString()).send()
            }
            navigationState.setValue(true)
            when (resCode) {
                OK -> {
                    // Masks the middle digits, so "13812345678" is shown as "138****5678".
                    ToastUtil.showToastWithDuration(ResourceUtils.getFormattedString(R.string.kx, "${phone.substring(0, 3)}****${phone.substring(phone.length - 4)}"))
                    timer.setMillisInFuture(60 * 1000L)
                    timer.resume()
                }
                ERROR_REQUEST_TOO_FREQUENT -> {
                    ToastUtil.showToastWithDuration(LoginErrorMessages.getPincodeSendErrorText(resCode, formatRestrictTime(data?.extras)))
                }
                else -> {
                    ToastUtil.showToastWithDuration(LoginErrorMessages.getBindPhoneErrorText(resCode))
                }
            }
        }
    }

    private fun reportPinCodeEvent(type: Byte, resCode: Int?) {
        // Type 2 reports under the pin-code-login event, type 5 under the bind-phone event, and
        // any other type reports nothing.
        if (type.toInt() == 2) {
            LoginSessionReport.TRIGGER_PINCODE_LOGIN_GET_PINCODE.ResultEvent(LoginSessionReport.getResult(resCode), resCode.orDefault()).report()
        } else if (type.toInt() == 5) {
            LoginSessionReport.TRIGGER_BIND_PHONE_GET_PINCODE.ResultEvent(LoginSessionReport.getResult(resCode), resCode.orDefault()).report()
        }
    }

    fun formatRestrictTime(extInfo: Map<String, String>?): String {
        // "restrict_ttl" is taken as seconds, so "90" becomes 90000 ms. A missing or non-numeric
        // value gives 0.
        val leftTimeInMill = (extInfo?.get("restrict_ttl")?.toIntOrNull() ?: 0) * 1000L
        return DateTimeHelper.formatCountdown(leftTimeInMill)
    }

    override fun onCleared() {
        super.onCleared()
        // The callback is detached before cancel, so no further tick can write countDown after the
        // view model is cleared.
        timer.detachCallback()
        timer.cancel()
    }

    companion object {

        private const val OK = 200
        private const val ERROR_REQUEST_TOO_FREQUENT = 454
    }
}
