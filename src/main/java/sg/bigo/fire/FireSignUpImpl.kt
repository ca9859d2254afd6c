/*
 * Sends the sign-up requests for profile details, school details and skipping profile completion,
 * and turns each callback reply into a suspend result. Each request method fills a request,
 * suspends in suspendCancellableCoroutine while the linkd channel sends it, and casts the reply to
 * its ack type. A private callback resumes the coroutine with the reply, or with null on error.
 * The caller therefore gets the server result code, or null. After a profile or school call
 * returns 200, the own profile is fetched again and UserInfoListener is notified.
 */
package sg.bigo.fire

import linkd.RequestCallback
import app.event.EventCenter
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import app.log.LogFacade
import app.net.packet.SeqUriMessage
import app.prefs.AppPref
import app.protocol2.RegisterUserExtraInfoAck
import app.protocol2.RegisterUserExtraInfoReq
import app.protocol2.SkipCompleteUserExtraAck
import app.protocol2.SkipCompleteUserExtraReq
import app.protocol2.UserSchoolAuthAck
import app.protocol2.UserSchoolAuthReq
import app.school.ShortZeroChecker
import services.ServiceLocator
import sg.bigo.fire.report.login.LoginSessionReport
import app.titan.SharedInstance
import signup.SignUpService
import titan.TitanSdk
import userinfo.UserInfoListener
import userinfo.UserInfoService

class FireSignUpImpl : SignUpService {

    companion object

    fun getRequestContext(): SharedInstance {
        return SharedInstance.instance
    }

    /**
     * Returns the ack's resCode, or null when the callback reported an error. Any code other than
     * 200 is handed back without fetching the profile or notifying listeners.
     */
    override suspend fun completeUserInfo(
        sex: Short,
        name: String,
        avatar: String,
        shortId: Long,
        age: Int
    ): Int? {
        val req = RegisterUserExtraInfoReq()
        req.appId = 93
        req.sex = sex
        req.name = name
        req.avatar = avatar
        req.shortId = shortId
        req.age = age

        LogFacade.info("FireSignUpImpl", "completeUserInfo, req: $req")
        getRequestContext()
        // The coroutine stays suspended until UserInfoCallback resumes it. An error resumes it
        // with null, so res?.resCode yields null and the success branch is skipped.
        val res = suspendCancellableCoroutine<SeqUriMessage?> { cont ->
            TitanSdk.getInstance().lbsLinkd.sendRequest(req, UserInfoCallback(cont, req))
        } as RegisterUserExtraInfoAck?
        if (res?.resCode == 200) {
            // The cached own profile, which the main page's popups read, takes what was just saved
            ServiceLocator.get(UserInfoService::class.java)?.getUserExtraInfo(AppPref.instance.uid, true)
            // Runs only after getUserExtraInfo returns, so listeners are notified after the
            // profile fetch has finished.
            EventCenter
                .getService(UserInfoListener::class.java).onUserInfoUpdate()
        }
        LogFacade.info("FireSignUpImpl", "completeUserInfo, res: $res")
        return res?.resCode
    }

    /**
     * Same flow as completeUserInfo, but the ack field read here is the lowercase rescode.
     */
    override suspend fun completeSchoolInfo(
        opType: Short,
        uid: Long,
        schoolId: Long,
        schoolName: String,
        extraInfo: MutableMap<String, String>?
    ): Int? {
        val req = UserSchoolAuthReq()
        req.appId = 93
        req.opType = opType
        req.uid = uid
        req.schoolId = schoolId
        req.schoolName = schoolName
        req.authPicUrl2 = ""
        // A null extraInfo becomes an empty map, so the request always carries a map.
        req.extraInfo = extraInfo ?: mutableMapOf()

        LogFacade.info("FireSignUpImpl", "completeSchoolInfo, req: $req")
        getRequestContext()
        val res = suspendCancellableCoroutine<SeqUriMessage?> { cont ->
            TitanSdk.getInstance().lbsLinkd.sendRequest(req, SchoolInfoCallback(cont, req))
        } as UserSchoolAuthAck?
        if (res?.rescode == 200) {
            // On 200 this does the same profile fetch and listener notification as
            // completeUserInfo.
            ServiceLocator.get(UserInfoService::class.java)?.getUserExtraInfo(AppPref.instance.uid, true)
            EventCenter
                .getService(UserInfoListener::class.java).onUserInfoUpdate()
        }
        LogFacade.info("FireSignUpImpl", "completeSchoolInfo, res: $res")
        return res?.rescode
    }

    /**
     * Unlike the other two requests, a success here triggers no profile fetch and no listener
     * notification; the code is only logged and returned.
     */
    override suspend fun skipCompleteUserInfo(): Int? {
        val req = SkipCompleteUserExtraReq()
        req.appId = 93

        getRequestContext()
        val res = suspendCancellableCoroutine<SeqUriMessage?> { cont ->
            TitanSdk.getInstance().lbsLinkd.sendRequest(req, SkipUserInfoCallback(cont, req))
        } as SkipCompleteUserExtraAck?
        LogFacade.info("FireSignUpImpl", "skipCompleteUserInfo, res: $res")
        return res?.rescode
    }

    // 检查是否需要完善信息
    override suspend fun checkIsUserInfoNotCompleted(): Boolean? {
        // Returns null, after reporting result -1, if the service is missing or the profile is
        // null. Otherwise true means the complete flag is zero. For example, complete = 0 reports
        // registerInfo 1 and returns true, while a nonzero flag reports 0 and returns false.
        val context = ServiceLocator.get(UserInfoService::class.java)
        val userInfo = context?.getUserExtraInfo(AppPref.instance.uid, true)
        if (userInfo == null) {
            LoginSessionReport.TRIGGER_USER_INFO_COMPLETE_CHECK.ResultEvent(result = -1, errorMsg = "get user info null!").report()
            return null
        }
        LogFacade.info("FireSignUpImpl", "complete ${userInfo.userBase.complete}")
        LoginSessionReport.TRIGGER_USER_INFO_COMPLETE_CHECK.ResultEvent(result = 1, registerInfo = if (ShortZeroChecker.isZero(userInfo.userBase.complete)) 1 else 0).report()
        return ShortZeroChecker.isZero(userInfo.userBase.complete)
    }

    /**
     * Passes the expected ack class to RequestCallback. onResponse resumes with the reply as it
     * arrives, and the suspend function casts it to RegisterUserExtraInfoAck.
     */
    private class UserInfoCallback(
        private val cont: CancellableContinuation<SeqUriMessage?>,
        private val req: SeqUriMessage
    ) : RequestCallback<SeqUriMessage>(RegisterUserExtraInfoAck::class.java) {
        override fun onResponse(res: SeqUriMessage) {
            cont.resume(res)
        }

        override fun onError(errorCode: Int) {
            LogFacade.error(
                "EvneRelManagerEx",
                "sendLinkd $req, onError: $errorCode"
            )
            // A cancelled continuation has already ended the waiting caller, so it is not resumed
            // again.
            if (cont.isCancelled) return
            cont.resume(null)
        }
    }

    /**
     * Same callback pattern as UserInfoCallback, with UserSchoolAuthAck as the expected reply
     * class.
     */
    private class SchoolInfoCallback(
        private val cont: CancellableContinuation<SeqUriMessage?>,
        private val req: SeqUriMessage
    ) : RequestCallback<SeqUriMessage>(UserSchoolAuthAck::class.java) {
        override fun onResponse(res: SeqUriMessage) {
            cont.resume(res)
        }

        override fun onError(errorCode: Int) {
            LogFacade.error(
                "EvneRelManagerEx",
                "sendLinkd $req, onError: $errorCode"
            )
            if (cont.isCancelled) return
            cont.resume(null)
        }
    }

    /**
     * Same callback pattern, with SkipCompleteUserExtraAck as the expected reply class; errors
     * resume with null, so skipCompleteUserInfo returns null.
     */
    private class SkipUserInfoCallback(
            private val cont: CancellableContinuation<SeqUriMessage?>,
            private val req: SeqUriMessage
    ) : RequestCallback<SeqUriMessage>(SkipCompleteUserExtraAck::class.java) {
        override fun onResponse(res: SeqUriMessage) {
            cont.resume(res)
        }

        override fun onError(errorCode: Int) {
            LogFacade.error(
                    "EvneRelManagerEx",
                    "sendLinkd $req, onError: $errorCode"
            )
            if (cont.isCancelled) return
            cont.resume(null)
        }
    }
}
