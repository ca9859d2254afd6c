/*
 * Drives the last step of a login flow for subclassing screens. A login result is kept in
 * curLoginResult, may be changed by a sign-up completeness check, and is published once through
 * resultLiveData by goToNextStep. As a linkd connection listener, the view model runs onStateReady
 * on the main thread when the state reaches 1, then removes itself from lbsLinkd. A broadcast
 * receiver, registered in init and removed in onCleared, handles a linkd failure during login by
 * hiding loading, showing a toast and sending a report event. buildBanMessage turns a ban JSON
 * object into display text.
 */
package sg.bigo.fire

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.annotation.MainThread
import signup.SignUpService
import kotlinx.coroutines.launch
import linkd.LinkdConnectionListener
import app.livedata.SafeLiveData
import app.log.LogFacade
import app.login2.LoginPref
import app.login3.LoginResultData
import titan.TitanSdk
import org.json.JSONObject
import app.prefs.AppPref
import services.ServiceLocator
import sg.bigo.common.TimeUtils
import sg.bigo.fire.constant.AccountType
import sg.bigo.fire.report.login.LoginSessionReport
import app.resources.ToastUtil
import app.util7.BroadcastUtils
import app.util7.ResourceUtils
import app.util7.ThreadUtils
import scopes.ScopeViewModel

abstract class BaseLoginViewModel : ScopeViewModel(), LinkdConnectionListener {
    @MainThread
    open fun onStateReady() {}

    // 登录等待结果，显示 加载中弹窗
    val loading = SafeLiveData<Boolean>()

    // 登录结果
    val resultLiveData = SafeLiveData<LoginResultData>()
    /**
     * goToNextStep copies this into the accountType of each published result.
     */
    var accountType = AccountType.None

    /**
     * Stays -1 until set. goToNextStep writes it into the result's flags and into both stored
     * lastReportLoginType prefs.
     */
    var registerType = -1

    // 当前登录结果
    var curLoginResult: LoginResultData? = null

    abstract fun getLogTag(): String

    /**
     * 监听是否在无网络情况下尝试登录，主要用来显示错误提示
     */
    private val loginLinkdReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Hides the loading dialog through postValue. The errCode below is -1 when the extra
            // is absent and null when the intent is null.
            loading.postValue(false)
            ToastUtil.showToastRes(R.string.l3)
            LoginSessionReport.ACTION_PREPARE_LOGIN_LINKD_FAILED.ResultEvent(
                errCode = intent?.getIntExtra(
                    "sg.bigo.fire.GLOBAL_LOGIN_LINKD_FAILED.reason",
                    -1
                ),
            ).report()
        }
    }

    init {
        // Paired with the unregister in onCleared, so the receiver lives exactly as long as this
        // view model.
        BroadcastUtils.registerReceiver(
            loginLinkdReceiver,
            IntentFilter("sg.bigo.fire.action.LOGIN_LINKD_FAILED")
        )
    }

    override fun onStateChange(newState: Int) {
        LogFacade.info(getLogTag(), "newState = $newState")
        when (newState) {
            // Only state 1 is acted on, and other states are just logged. The listener removes
            // itself the first time, so onStateReady is scheduled at most once per registration.
            1 -> {
                ThreadUtils.runOnMainThread {
                    onStateReady()
                }
                TitanSdk.getInstance().lbsLinkd.unregisterLinkdConnectionListener(this)
            }
        }
    }

    @MainThread
    fun goToNextStep() {
        // Does nothing until a login result exists. A result routes once: the linkd state listener
        // and the check made when linkd is already up can both reach here for one login.
        val result = curLoginResult ?: return
        curLoginResult = null
        LogFacade.info(
            getLogTag(),
            "nextStep: ${result.nextStep} | accountType = ${accountType.type} | reportRegisterType = $registerType"
        )
        // The result is stamped with the current account and register types just before it is
        // published, so values set after the result was stored are the ones delivered.
        result.accountType = accountType.type
        result.flags = registerType
        LoginPref.getInstance().lastReportLoginType =
            registerType
        AppPref.instance.lastReportLoginType =
            registerType
        // Uses setValue, not postValue, which fits the main-thread requirement of this method.
        resultLiveData.setValue(result)
    }

    override fun onCleared() {
        super.onCleared()
        TitanSdk.getInstance().lbsLinkd.unregisterLinkdConnectionListener(this)
        BroadcastUtils.unregisterReceiver(loginLinkdReceiver)
    }

    /**
     * 拼接提示信息
     */
    fun buildBanMessage(errorInfo: JSONObject?): String {
        if (errorInfo == null) return ""

        // For example, deny_type 2 gives the device label. Any other value, including -1 for a
        // missing key, gives the account label.
        val type = errorInfo.optInt("deny_type", -1)
        val denyType = if (type == 2) {
            "设备"
        } else {
            "账号"
        }
        val beginTime = errorInfo.optLong("begin_time", 0)
        val duration = errorInfo.optLong("duration", 0)
        // A missing or non-positive start or duration falls back to the message without an end
        // time.
        if (beginTime <= 0 || duration <= 0) {
            return ResourceUtils.getFormattedString(R.string.kn, denyType)
        }
        val tenYears = 10 * 365 * 24 * 3_600 // 10年，3650天，315,360,000秒
        if (duration >= tenYears) {
            return ResourceUtils.getFormattedString(R.string.kl, denyType)
        }
        // Times are in seconds. A begin_time of 1,700,000,000 and a duration of 86,400 give an
        // endTime of 1,700,086,400, which is multiplied by 1000 for the millisecond formatter.
        val endTime = beginTime + duration
        val timeStr = TimeUtils.formatDateTimeMillis(
            endTime * 1000,
            "yyyy年MM月dd日 HH:mm:ss"
        )
        return ResourceUtils.getFormattedString(R.string.km, denyType, timeStr)
    }

    fun checkIsUserInfoNotCompleted() {
        coroutineScope.launch {
            val service = ServiceLocator.get(SignUpService::class.java)
            val needSignUp = service?.checkIsUserInfoNotCompleted()
            // Loading is hidden before the branch, so it goes off on both failure and success.
            loading.setValue(false)
            // Null means there is no SignUpService or no answer. The stored result is kept, and
            // the flow stops here with a toast.
            if (needSignUp == null) {
                ToastUtil.showToastRes(R.string.cv)
                return@launch
            }
            // With no stored result the check changes nothing, and goToNextStep below returns at
            // once.
            curLoginResult?.run {
                // A true result from checkIsUserInfoNotCompleted sets nextStep to 22.
                if (needSignUp) {
                    nextStep = 22
                }
            }
            goToNextStep()
        }
    }

    val navigationState = SafeLiveData<Boolean>()

    val infoCompleteState = SafeLiveData<Boolean>()
}
