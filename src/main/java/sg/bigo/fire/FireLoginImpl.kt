/*
 * Implements the login API over the linkd channel. Each suspend method fills a protocol request
 * and hands it to TitanSdk's lbsLinkd with one of the nested callback classes. It then suspends
 * until that callback resumes the coroutine with the response, or with null on error. Phone
 * binding, pin-code login and third-party login send a rescode of 200 into onLoginSuccess, which
 * pushes the account to the IPC client, prefs, settings, the user-info service and reporting. The
 * third-party login also keeps the returned user JSON in memory and in UserPrefs, and getUserInfo
 * later parses it by account type.
 */
package sg.bigo.fire

import app.solrilin.SolriLinManager
import app.bindphone.BindPhoneReq
import app.bindphone.BindPhoneRes
import app.bindwechat.BindWeChatRequest
import app.bindwechat.BindWeChatResponse
import app.config4.AppInfo
import app.log.LogFacade
import app.login.ThirdPartyLoginLbs
import app.login.ThirdPartyLoginLbsRes
import app.login.proto.PinCodeLoginLbsRequest
import app.login.proto.PinCodeLoginLbsRes
import app.login.proto.PinCodeRequest
import app.login.proto.PinCodeResponse
import app.login3.LoginResultData
import linkd.RequestCallback
import app.prefs.AppPref
import app.prefs.UserPrefs
import app.settings2.FireConfigInitHelper
import app.titan.SharedInstance
import ipc.AppIpcClient
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import loginapi.LoginApi
import titan.TitanSdk
import org.json.JSONObject
import services.ServiceLocator
import sg.bigo.fire.constant.AccountType
import sg.bigo.fire.ipc.LoginAccountInfo
import sg.bigo.fire.report.login.LoginStatReport
import sg.bigo.fire.thirdparty.ClientType
import svc.netconf.BindStatusRequest
import svc.netconf.BindStatusResponse
import thirdparty.BindPhoneParams
import thirdparty.PinCodeParams
import thirdparty.ThirdPartyLoginParams
import thirdparty.ThirdPartyUserInfo
import userinfo.UserInfoService
import app.net.packet.SeqUriMessage

internal class FireLoginImpl : LoginApi {
    /**
     * Raw userData JSON from the latest loginWithThirdPartyInfo call on this instance. getUserInfo
     * reads it before falling back to the copy in UserPrefs. It is overwritten on every
     * third-party response, including non-200 ones, and a null value sends getUserInfo to the
     * persisted copy.
     */
    private var userInfoJson: String? = null

    /**
     * Sends the bind-phone request with the caller's account, cookie and pin code, and returns
     * null only when the callback reported an error. A rescode of 200 is treated as a completed
     * login and stored through onLoginSuccess. Any other rescode is still returned with its
     * nextStep, so the caller decides what to do.
     */
    override suspend fun bindPhone(params: BindPhoneParams): LoginResultData? {
        val request = BindPhoneReq()
        request.appStr = "YOUR_APP_STR"
        request.account = params.account
        request.type = params.accountType.type
        request.phone = params.phone
        request.uid = params.uid
        request.deviceId = AppInfo.getDeviceId()
        request.cookie = params.cookie
        request.pinCode = params.pinCode
        request.clientType = 1
        request.authType = 0
        request.loginPattern = 5
        request.clientSubType = 0

        LogFacade.debug(TAG, request.toString())

        // Evaluated only for the side effect of SharedInstance.instance, before the request
        // is sent. The value is discarded.
        connectionManager
        // Suspends until the callback resumes. A null result means onError ran. A response of
        // another SeqUriMessage type throws ClassCastException at this cast.
        val res: BindPhoneRes? = suspendCancellableCoroutine<Any?> { continuation ->
            TitanSdk.getInstance().lbsLinkd.post(request, BindPhoneCallback(continuation, request))
        } as BindPhoneRes?

        if (res == null) {
            return null
        }

        LogFacade.info(TAG, res.toString())

        if (res.rescode == 200) {
            val info = LoginAccountInfo().apply {
                userName = params.account
                uid = res.uid
                cookie = res.cookie
                // Timestamp and client IP are not read from the response here. Both are set to -1,
                // and onLoginSuccess writes that -1 client IP into AppPref.
                timeStamp = -1
                clientIp = -1
            }

            // The account type doubles as the reported login type.
            onLoginSuccess(info, params.accountType.type)
        }

        return LoginResultData().apply {
            resCode = res.rescode
            nextStep = res.nextStep
            uid = res.uid
            // As in the other login results, payload carries the session cookie.
            payload = res.cookie
            phone = res.phone
        }
    }

    /**
     * Requests a pin code for the phone, passing through the captcha result and security packet.
     * No login state changes here, and only rescode and extInfo are returned, whatever the
     * rescode.
     */
    override suspend fun getPinCode(pinCodeParams: PinCodeParams): LoginResultData? {
        val request = PinCodeRequest()
        request.setAppStr("YOUR_APP_STR")
        request.setPlatform(2)
        request.setDeviceId(AppInfo.getDeviceId())
        request.setType(pinCodeParams.businessType)
        request.setLang(1)
        request.setPhone(pinCodeParams.phone)
        request.setClientType(1)
        request.setGeetestReq(pinCodeParams.gtDialogRes)
        request.setSecurityPacket(pinCodeParams.securityPacket)

        LogFacade.debug(TAG, request.toString())

        connectionManager
        val res: PinCodeResponse? = suspendCancellableCoroutine<Any?> { continuation ->
            TitanSdk.getInstance().lbsLinkd.post(request, PinCodeCallback(continuation, request))
        } as PinCodeResponse?

        if (res == null) {
            return null
        }

        LogFacade.info(TAG, res.toString())

        return LoginResultData().apply {
            resCode = res.rescode
            extras = res.extInfo
        }
    }

    /**
     * Completes a pin-code login. On rescode 200 the phone number from the response, not the
     * parameter, is stored as the user name in decimal; for example, phone 123456789 gives
     * userName "123456789".
     */
    override suspend fun loginWithPinCode(phoneNumber: Long, pinCode: Int): LoginResultData? {
        val request = PinCodeLoginLbsRequest()
        request.setDeviceId(AppInfo.getDeviceId())
        request.setAppStr("YOUR_APP_STR")
        request.setPhone(phoneNumber)
        request.setPincode(pinCode)
        request.setClientType(1)
        request.setLoginPattern(5)

        LogFacade.debug(TAG, request.toString())

        connectionManager
        val res: PinCodeLoginLbsRes? = suspendCancellableCoroutine<Any?> { continuation ->
            TitanSdk.getInstance().lbsLinkd.post(request, PinCodeLoginCallback(continuation, request))
        } as PinCodeLoginLbsRes?

        if (res == null) {
            return null
        }

        LogFacade.info(TAG, res.toString())

        if (res.resCode == 200) {
            val info = LoginAccountInfo().apply {
                userName = res.phone.toString()
                uid = res.uid
                cookie = res.cookie
                timeStamp = res.timestamp
                clientIp = res.clientIp
            }

            // This path always reports login type 1.
            onLoginSuccess(info, 1)
        }

        return LoginResultData().apply {
            resCode = res.resCode
            errorInfo = res.errInfo
            nextStep = res.nextStep
            payload = res.cookie
            uid = res.uid
            shortId = res.shortId
            extras = res.extInfo
        }
    }

    /**
     * Sends the WeChat bind request through send rather than post and returns the server rescode.
     * An error from the callback is returned as 401, the same value a server rescode of 401 would
     * give.
     */
    override suspend fun bindWeChat(code: String, token: String): Int {
        val request = BindWeChatRequest().apply {
            appId = 93
            accountType = AccountType.WeChat.type
            this.code = code
            this.token = token
            deviceId = AppInfo.getDeviceId()
            clientType = ClientType.Android.type.toByte()
            flags = 0
        }

        LogFacade.info(TAG, "bindWeChat req: $request")
        connectionManager
        val res: BindWeChatResponse? = suspendCancellableCoroutine<Any?> { continuation ->
            TitanSdk.getInstance().lbsLinkd.send(request, BindWeChatCallback(continuation, request))
        } as BindWeChatResponse?
        LogFacade.info(TAG, "bindWeChat res: $res")
        return res?.rescode ?: 401
    }

    /**
     * Returns whether bit number accountType is set in the server's bindBits. For example,
     * accountType 3 gives mask 8, and bindBits 0xA (binary 1010) and 8 is 8, so the result is
     * true; accountType 2 gives mask 4, and 0xA and 4 is 0, so false. An error or any rescode
     * other than 200 returns false.
     */
    override suspend fun getBindStatus(accountType: Int): Boolean {
        val request = BindStatusRequest().apply {
            appId = 93
            deviceId = AppInfo.getDeviceId()
        }

        LogFacade.info(TAG, "getBindStatus req: $request")
        connectionManager
        val res: BindStatusResponse? = suspendCancellableCoroutine<Any?> { continuation ->
            TitanSdk.getInstance().lbsLinkd.send(request, BindStatusCallback(continuation, request))
        } as BindStatusResponse?
        LogFacade.info(TAG, "getBindStatus res: $res")

        if (res == null || res.rescode != 200) {
            return false
        }

        LogFacade.info(TAG, "getBindStatus bindStatus: ${java.lang.Long.toHexString(res.bindBits)}")
        // Infix and binds tighter than ==, so the masked bits are compared with the mask itself.
        return res.bindBits and (1 shl accountType).toLong() == (1 shl accountType).toLong()
    }

    /**
     * Logs in with the third party's code, token and id, with the id sent as codeVerifier. Unlike
     * the other logins, the account type and the returned user JSON are saved even when rescode is
     * not 200.
     */
    override suspend fun loginWithThirdPartyInfo(loginParams: ThirdPartyLoginParams): LoginResultData? {
        val request = ThirdPartyLoginLbs()
        request.deviceId = AppInfo.getDeviceId()
        request.type = loginParams.accountType.type
        request.appStr = "YOUR_APP_STR"
        request.clientType = 1
        request.code = loginParams.code
        request.token = loginParams.token
        request.codeVerifier = loginParams.id
        request.loginPattern = 5
        request.clientSubType = 0
        request.geetestReq = loginParams.gtDialogRes

        LogFacade.debug(TAG, request.toString())

        connectionManager
        val res: ThirdPartyLoginLbsRes? = suspendCancellableCoroutine<Any?> { continuation ->
            TitanSdk.getInstance().lbsLinkd.post(request, ThirdPartyLoginCallback(continuation, request))
        } as ThirdPartyLoginLbsRes?

        if (res == null) {
            return null
        }

        LogFacade.info(TAG, res.toString())

        if (res.rescode == 200) {
            val info = LoginAccountInfo().apply {
                userName = res.account.orEmpty()
                uid = res.uid
                cookie = res.cookie
                timeStamp = res.timestamp
                clientIp = res.clientIp
            }

            // The report uses the caller's reportRegisterType rather than the account type.
            onLoginSuccess(info, loginParams.reportRegisterType)
        }

        userInfoJson = res.userData
        UserPrefs.INSTANCE.thirdPartyAccountType = loginParams.accountType.type

        // Only non-empty JSON overwrites the persisted copy, so an empty or null userData leaves
        // the previous JSON in UserPrefs. An empty in-memory value still makes getUserInfo return
        // null, because the elvis fallback there applies only to null.
        if (userInfoJson?.isNotEmpty() == true) {
            UserPrefs.INSTANCE.thirdPartyUserInfo = userInfoJson.toString()
        }

        return LoginResultData().apply {
            resCode = res.rescode
            nextStep = res.nextStep
            account = res.account
            uid = res.uid
            shortId = res.shortid
            payload = res.cookie
            errorInfo = res.errInfo
        }
    }

    /**
     * Parses the stored third-party JSON into name, head image URL and gender, using QQ or WeChat
     * field names. An accountType that is null or neither of those, empty JSON, or malformed JSON
     * returns null. Missing fields come back as "" or 0, because optString and optInt are used.
     */
    override fun getUserInfo(accountType: Int?): ThirdPartyUserInfo? {
        val json = userInfoJson ?: UserPrefs.INSTANCE.thirdPartyUserInfo
        if (json.isEmpty()) {
            return null
        }

        return if (accountType == AccountType.QQ.type)
            try {
                val jsonObj = JSONObject(json)
                val name = jsonObj.optString("nickname")
                val headUrl = jsonObj.optString("figureurl_qq")
                val gender = jsonObj.optInt("gender_type").toShort()
                ThirdPartyUserInfo(name, headUrl, gender)
            } catch (e: Exception) {
                null
            }
        else if (accountType == AccountType.WeChat.type)
            try {
                val jsonObj = JSONObject(json)
                val name = jsonObj.optString("nickname")
                val headUrl = jsonObj.optString("headimgurl")
                val gender = jsonObj.optInt("sex").toShort()
                // For WeChat the trailing size segment of the head URL is rewritten by
                // fixHeadImageUrl; QQ URLs pass through unchanged.
                ThirdPartyUserInfo(name, fixHeadImageUrl(headUrl), gender)
            } catch (e: Exception) {
                null
            }
        else null
    }

    /**
     * Replaces a trailing /132, /96, /64 or /46 segment with /0; for example, "abc/96" becomes
     * "abc/0". Any other ending, including an existing /0, is returned unchanged.
     */
    private fun fixHeadImageUrl(headImageUrl: String): String {
        try {
            for (key in arrayOf("/132", "/96", "/64", "/46")) {
                if (headImageUrl.endsWith(key)) {
                    val url = "${headImageUrl.substring(0, headImageUrl.length - key.length)}/0"
                    LogFacade.info(TAG, "fixHeadImageUrl url = $url")
                    return url
                }
            }
        } catch (e: Exception) {
        }
        return headImageUrl
    }

    /**
     * Runs the post-login steps in a fixed order. It publishes the account over IPC, stores uid
     * and client IP in AppPref, refreshes settings at once, notifies the user-info service,
     * reports the login type, then schedules a report with false. The user-info step is skipped
     * when ServiceLocator returns no UserInfoService.
     */
    private fun onLoginSuccess(loginAccountInfo: LoginAccountInfo, loginType: Int) {
        LogFacade.info(TAG, "onLoginSuccess")

        AppIpcClient.setLoginAccountInfo(loginAccountInfo)
        AppPref.instance.setUid(loginAccountInfo.uid)
        AppPref.instance.clientIp = loginAccountInfo.clientIp

        FireConfigInitHelper.updateSettingsImmediately()

        ServiceLocator.get(UserInfoService::class.java)?.onLoggedIn()

        // report
        LoginStatReport.reportLoginType(loginType)

        SolriLinManager.getInstance().scheduleReport(false)
    }

    /**
     * A getter, so SharedInstance.instance is read on every access rather than cached in a field.
     */
    private val connectionManager get() = SharedInstance.instance

    companion object {
        private const val TAG = "FireLoginImpl"
    }

    /**
     * Bridges the callback API to a suspended coroutine, and the RequestCallback is given
     * PinCodeResponse as the expected response class. onResponse resumes with the message, and
     * onError logs and resumes with null unless the coroutine was already cancelled. The five
     * callback classes below follow the same pattern, each with its own response class.
     */
    internal class PinCodeCallback(
        private val continuation: CancellableContinuation<Any?>,
        private val req: SeqUriMessage
    ) : RequestCallback<SeqUriMessage>(PinCodeResponse::class.java) {

        override fun onResponse(res: SeqUriMessage) {
            continuation.resume(res)
        }

        override fun onError(errorCode: Int) {
            val tag = "EvneRelManagerEx"
            LogFacade.error(tag, "sendLbs $req, onError: $errorCode")
            // A cancelled continuation is left alone here, since cancellation has already
            // completed the suspended caller.
            if (continuation.isCancelled) {
                return
            }

            continuation.resume(null)
        }
    }

    /**
     * Same bridge for loginWithPinCode, expecting PinCodeLoginLbsRes.
     */
    internal class PinCodeLoginCallback(
        private val continuation: CancellableContinuation<Any?>,
        private val req: SeqUriMessage
    ) : RequestCallback<SeqUriMessage>(PinCodeLoginLbsRes::class.java) {

        override fun onResponse(res: SeqUriMessage) {
            continuation.resume(res)
        }

        override fun onError(errorCode: Int) {
            val tag = "EvneRelManagerEx"
            LogFacade.error(tag, "sendLbs $req, onError: $errorCode")
            if (continuation.isCancelled) {
                return
            }

            continuation.resume(null)
        }
    }

    /**
     * Same bridge for loginWithThirdPartyInfo, expecting ThirdPartyLoginLbsRes.
     */
    internal class ThirdPartyLoginCallback(
        private val continuation: CancellableContinuation<Any?>,
        private val req: SeqUriMessage
    ) : RequestCallback<SeqUriMessage>(ThirdPartyLoginLbsRes::class.java) {

        override fun onResponse(res: SeqUriMessage) {
            continuation.resume(res)
        }

        override fun onError(errorCode: Int) {
            val tag = "EvneRelManagerEx"
            LogFacade.error(tag, "sendLbs $req, onError: $errorCode")
            if (continuation.isCancelled) {
                return
            }

            continuation.resume(null)
        }
    }

    /**
     * Same bridge for bindPhone, expecting BindPhoneRes.
     */
    internal class BindPhoneCallback(
        private val continuation: CancellableContinuation<Any?>,
        private val req: SeqUriMessage
    ) : RequestCallback<SeqUriMessage>(BindPhoneRes::class.java) {

        override fun onResponse(res: SeqUriMessage) {
            continuation.resume(res)
        }

        override fun onError(errorCode: Int) {
            val tag = "EvneRelManagerEx"
            LogFacade.error(tag, "sendLbs $req, onError: $errorCode")
            if (continuation.isCancelled) {
                return
            }

            continuation.resume(null)
        }
    }

    /**
     * Used with lbsLinkd.send rather than post, so its error log says sendLinkd; it expects
     * BindWeChatResponse.
     */
    internal class BindWeChatCallback(
        private val continuation: CancellableContinuation<Any?>,
        private val req: SeqUriMessage
    ) : RequestCallback<SeqUriMessage>(BindWeChatResponse::class.java) {

        override fun onResponse(res: SeqUriMessage) {
            continuation.resume(res)
        }

        override fun onError(errorCode: Int) {
            val tag = "EvneRelManagerEx"
            LogFacade.error(tag, "sendLinkd $req, onError: $errorCode")
            if (continuation.isCancelled) {
                return
            }

            continuation.resume(null)
        }
    }

    /**
     * Also used with send, for getBindStatus, expecting BindStatusResponse.
     */
    internal class BindStatusCallback(
        private val continuation: CancellableContinuation<Any?>,
        private val req: SeqUriMessage
    ) : RequestCallback<SeqUriMessage>(BindStatusResponse::class.java) {

        override fun onResponse(res: SeqUriMessage) {
            continuation.resume(res)
        }

        override fun onError(errorCode: Int) {
            val tag = "EvneRelManagerEx"
            LogFacade.error(tag, "sendLinkd $req, onError: $errorCode")
            if (continuation.isCancelled) {
                return
            }

            continuation.resume(null)
        }
    }
}
