package loginapi

import app.login3.LoginResultData
import thirdparty.BindPhoneParams
import thirdparty.PinCodeParams
import thirdparty.ThirdPartyLoginParams
import thirdparty.ThirdPartyUserInfo

/**
 * Sign-in against the server: PIN code, phone, third-party accounts and their bindings.
 * Registered in ServiceLocator (impl: FireLoginImpl). A null result means no answer came.
 */
interface LoginApi {

    suspend fun getPinCode(pinCodeParams: PinCodeParams): LoginResultData?

    suspend fun loginWithPinCode(phoneNumber: Long, pinCode: Int): LoginResultData?

    suspend fun loginWithThirdPartyInfo(loginParams: ThirdPartyLoginParams): LoginResultData?

    suspend fun bindPhone(params: BindPhoneParams): LoginResultData?

    /** Returns the server's code (200 ok). */
    suspend fun bindWeChat(code: String, token: String): Int

    suspend fun getBindStatus(accountType: Int): Boolean

    /** The profile the third-party account gave at sign-in, kept from the login answer. */
    fun getUserInfo(accountType: Int?): ThirdPartyUserInfo?

    suspend fun loginByThirdParty(loginParams: ThirdPartyLoginParams): LoginResultData? = loginWithThirdPartyInfo(loginParams)

    fun getThirdPartyUserInfo(accountType: Int?): ThirdPartyUserInfo? = getUserInfo(accountType)
}
