/*
 * Uploads device and app details to the push service over the Titan linkd connection. It skips the
 * upload when the request hashes the same as the last successful one. checkAndUpload registers a
 * login-state listener once, then uploads, and afterwards every login change with status 1
 * triggers another upload. Each upload builds a PushClientInfoReq on Dispatchers.IO and suspends
 * until the request callback resumes with an ack or null. Only an ack with resCode 200 stores the
 * new hash, so a failed upload is sent again on the next call.
 */
package sg.bigo.fire.clientinfoservice

import android.content.Context
import android.os.Build
import app.channel.ChannelUtils
import app.deviceid.AndroidIdUtils
import app.imei.ImeiGuard
import app.log.LogFacade
import app.login2.LoginPref
import linkd.RequestCallback
import app.prefs.AppPref
import app.titan.SharedInstance
import app.util7.AppContext
import app.util7.AppInfoUtils
import app.util7.NetworkUtils
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import proto.push.PushClientInfoAck
import proto.push.PushClientInfoReq
import sg.bigo.fire.constant.AccountType
import sg.bigo.fire.utils.deviceid.DeviceIdHelper
import titan.TitanSdk

object ClientInfoManager {
    /**
     * getAndSet makes only the first caller register the listener, even when calls run
     * concurrently.
     */
    private val hasChecked: AtomicBoolean = AtomicBoolean(false)
    /**
     * Hash of the last request acknowledged with code 200; it stays 0 until the first success.
     */
    private var lastUploadHash: Int = 0

    // 登陆类型，对应 PushClientInfoReq.loginType 字段
    private val accountTypeCode: Byte
        get() {
            val loginType = LoginPref.getInstance().lastSuccessLoginType
            // Example: a last login of AccountType.Phone sends 4, WeChat 5 and QQ 6, and any other
            // type sends 0.
            return if (loginType == AccountType.Phone.type) 4.toByte() else if (loginType == AccountType.WeChat.type) 5.toByte() else if (loginType == AccountType.QQ.type) 6.toByte() else 0.toByte()
        }

    private fun registerLoginStateListener() {
        TitanSdk.getInstance().lbsLinkd.addLoginStateListener { loginStatus: Int ->
            onLoginStateChanged(
                loginStatus
            )
        }
    }

    private fun onLoginStateChanged(loginStatus: Int) {
        if (loginStatus == 1) { // 1 表示已登陆
            uploadInfo()
        }
    }

    /**
     * Registers the login state listener on the first call and uploads client info.
     */
    fun checkAndUpload() {
        LogFacade.debug("ClientInfoManager", "checkAndUpload() called.")

        // try to register login state listener.
        if (!hasChecked.getAndSet(true)) {
            registerLoginStateListener()
        }

        // try to upload info
        uploadInfo()
    }

    private fun uploadInfo() {
        // Each call launches an independent coroutine on GlobalScope, so the upload is not tied to
        // the caller's lifecycle.
        GlobalScope.launch(Dispatchers.IO) {
            val ctx: Context = AppContext.appContext
            val req: PushClientInfoReq = PushClientInfoReq()
            req.appId = 93
            req.protoVersion = 0.toByte()
            req.platform = 1.toByte()
            req.loginType = accountTypeCode
            req.clientVersionCode = AppInfoUtils.getVersionCode()
            req.netType = NetworkUtils.getNetworkType().toByte()
            req.clientIP = AppPref.instance.clientIp
            req.latitude = 0
            req.longitude = 0
            req.locType = 0
            req.cityName = ""
            // Country and language come from the fixed Locale.CHINA, not from the device locale.
            req.countryCode = Locale.CHINA.getCountry()
            req.language = Locale.CHINA.getLanguage()
            req.model = Build.MODEL
            req.osRom = Build.DISPLAY
            req.osVersion = Build.VERSION.CODENAME
            req.channel = ChannelUtils.getChannel(ctx)
            req.deviceId = DeviceIdHelper.getDeviceId(ctx)
            run {
                ImeiGuard.enter()
                req.imei = ""
                ImeiGuard.exit()
            }
            req.wifiMac = ""
            req.mcc = ""
            req.mnc = ""
            req.wifiSSID = ""
            req.netMCC = ""
            req.netMNC = ""
            req.appsflyerId = ""

            val androidId: String = AndroidIdUtils.getAndroidIdOrEmpty(ctx)
            req.idfa = ""
            req.bundleId = ""

            // Cache the request, analyze whether upload is necessary
            if (lastUploadHash == req.hashCode()) {
                LogFacade.debug("ClientInfoManager", "no upload,cause req is same as the last req")
                return@launch
            }

            LogFacade.info("ClientInfoManager", "uploadInfo() called, req " + req)

            SharedInstance.instance
            // Turns the callback API into a suspending call: onResponse resumes with the ack,
            // which may be null, and onError resumes with null.
            val res: PushClientInfoAck? = suspendCancellableCoroutine { continuation: CancellableContinuation<PushClientInfoAck?> ->
                TitanSdk.getInstance().getLbsLinkd().sendRequest(
                    req,
                    object : RequestCallback<PushClientInfoAck?>() {
                        override fun onResponse(res: PushClientInfoAck?) {
                            continuation.resume(res)
                        }

                        override fun onError(errorCode: Int) {
                            LogFacade.error(
                                "EvneRelManagerEx",
                                "sendLinkd " + req + ", onError: " + errorCode
                            )

                            // A cancelled coroutine is not resumed; the error is still logged
                            // above.
                            if (continuation.isCancelled) return

                            continuation.resume(null)
                        }
                    })
            }

            // check res
            if ((res == null) || (res.resCode.toInt() != 200)) {
                LogFacade.error("ClientInfoManager", "upload client info failed, res = $res")
            } else {
                // cache hash
                lastUploadHash = req.hashCode()
                LogFacade.info("ClientInfoManager", "upload client info success")
            }
        }
    }
}
