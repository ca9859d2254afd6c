package sg.bigo.fire.phone

import app.login.flow.LoginErrorMessages
import ext.intOrDefault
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
        setAccountType(AccountType.fromCode(accountType))
        setRegisterType(reportRegisterType)
        coroutineScope.launch {
            // The digits get 86 prepended before parsing, so 12345 becomes 8612345. If no LoginApi
            // is registered, response stays null.
            response = ServiceLocator.get(LoginApi::class.java)?.bindPhone(
                BindPhoneParams(
                    uid,
                    account,
                    cookie,
                    "86$phone".toLong(),
                    pinCode,
                    getAccountType()
                )
            )

            LoginSessionReport.TRIGGER_BIND_PHONE.ResultEvent(
                LoginSessionReport.convertResCode(response?.resCode),
                response?.resCode.intOrDefault()
            ).report()
            // A toast is shown for every result, with the text picked from resCode.
            ToastUtil.showToastOnUi(
                LoginErrorMessages.getBindPhoneErrorText(
                    response?.resCode,
                    phone.toString()
                )
            )
            // This runs whatever the resCode is. If linkd is not yet in state 1, onStateReady does
            // the check once the listener added in init fires.
            if (TitanSdk.getInstance().lbsLinkd.getLinkdState() == 1) {
                checkIsUserInfoNotCompleted()
            }
        }
    }

    override fun onStateReady() {
        checkIsUserInfoNotCompleted()
    }
}
