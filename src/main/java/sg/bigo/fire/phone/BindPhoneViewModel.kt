/*
 * Sends the bind-phone request through LoginApi and moves on only after a success. bindPhone
 * stores the account and register types in the base class, runs the call in a coroutine, keeps the
 * result in curLoginResult, reports it and shows a toast chosen by its code. The next step,
 * checkIsUserInfoNotCompleted, runs at once when linkd is already in state 1; otherwise it runs
 * later from onStateReady, which depends on the listener registered in init.
 */
package sg.bigo.fire.phone

import app.login.flow.LoginErrorMessages
import extensions.orDefault
import kotlinx.coroutines.launch
import loginapi.LoginApi
import services.ServiceLocator
import sg.bigo.fire.constant.AccountType
import sg.bigo.fire.report.login.LoginSessionReport
import thirdparty.BindPhoneParams
import titan.TitanSdk
import app.resources.ToastUtil

class BindPhoneViewModel : BasePhoneViewModel() {

    override fun getLogTag(): String = "BindPhoneViewModel"

    init {
        TitanSdk.getInstance().lbsLinkd.addListener(this)
    }

    fun bindPhone(
        uid: Long,
        account: String,
        cookie: ByteArray,
        phone: Long,
        pinCode: Int,
        accountType: Int,
        reportRegisterType: Int
    ) {
        this.accountType = AccountType.fromType(accountType)
        registerType = reportRegisterType
        coroutineScope.launch {
            curLoginResult = ServiceLocator.get(LoginApi::class.java)?.bindPhone(
                BindPhoneParams(
                    uid,
                    account,
                    cookie,
                    "86$phone".toLong(),
                    pinCode,
                    this@BindPhoneViewModel.accountType
                )
            )

            LoginSessionReport.TRIGGER_BIND_PHONE.ResultEvent(
                LoginSessionReport.getResult(curLoginResult?.resCode),
                curLoginResult?.resCode.orDefault()
            ).report()
            // Shown for every result, a 200 included; the text is picked from the result code.
            ToastUtil.showToast(
                LoginErrorMessages.getBindPhoneErrorText(
                    curLoginResult?.resCode,
                    phone.toString()
                )
            )
            // As with the phone login, only a 200 goes on; a refused bind leaves the user here to
            // try again. If linkd is not yet in state 1, onStateReady does the check once the
            // listener added in init fires.
            if (curLoginResult?.resCode != 200) return@launch
            if (TitanSdk.getInstance().lbsLinkd.getLinkdState() == 1) {
                checkIsUserInfoNotCompleted()
            }
        }
    }

    override fun onStateReady() {
        checkIsUserInfoNotCompleted()
    }
}
