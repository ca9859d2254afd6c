/*
 * Builds and sends login-step analytics events to StatisticsProxy under one event ID, with each
 * enum constant supplying its action number. The companion holds one shared session: an id, a
 * login type and the time of the previous report. startLoginSession resets that session and
 * immediately reports ACTION_TRIGGER_PROCESS. Each ResultEvent.report then reads the session, adds
 * whichever optional result details are non-null, and advances the stored time. If no session was
 * started, report creates one lazily without a login type, so login_type falls back to AppPref's
 * lastReportLoginType.
 */
package sg.bigo.fire.report.login

import app.log.LogFacade
import app.prefs.AppPref
import app.stats.StatisticsProxy
import java.util.UUID

/***
 * 登录事件统计
 * Action定义：登录步骤
 * Login type定义：登录方式
 * Result: 1-成功 -1-失败 -2-取消
 * Period time：距上一次上报的时间间隔，每次上报后重新赋值
 */
enum class LoginSessionReport(private val action: Int) {
    /**
     * 触发登录流程
     */
    ACTION_TRIGGER_PROCESS(1),

    /**
     * 触发登录验证
     */
    ACTION_TRIGGER_AUTH(2),

    /**
     * 请求登录
     */
    ACTION_TRIGGER_LOGIN(3),

    /**
     * 登录获取Linkd失败
     */
    ACTION_PREPARE_LOGIN_LINKD_FAILED(11),

    /**
     * 一键登录弹窗
     */
    PAGE_EXPOSE_ONELOGIN(20),

    /**
     * 一键登录取消
     */
    TRIGGER_ONELOGIN_CANCEL(21),

    /**
     * 一键登录切换其他账号
     */
    CLICK_ONELOGIN_OTHER(22),

    /**
     * 输入验证码页面曝光
     */
    PAGE_EXPOSE_PINCODE_LOGIN(30),

    /**
     * 触发验证码验证
     */
    TRIGGER_PINCODE_LOGIN_GET_PINCODE(31),

    /**
     * 绑定手机号页面曝光
     */
    PAGE_EXPOSE_BIND_PHONE(40),

    /**
     * 绑定手机号触发获取验证码
     */
    TRIGGER_BIND_PHONE_GET_PINCODE(41),

    /**
     * 绑定手机号触发
     */
    TRIGGER_BIND_PHONE(42),

    /**
     * 触发用户信息校验
     */
    TRIGGER_USER_INFO_COMPLETE_CHECK(43),

    /**
     * 玩家资料填写完善
     */
    PAGE_EXPOSE_PROFILE(50),

    /**
     * 玩家资料触发点击完成
     */
    TRIGGER_PROFILE_FINISH(51),

    /**
     * 玩家资料触发点击跳过
     */
    TRIGGER_PROFILE_SKIP(52),

    /**
     * 触发geetest验证
     */
    TRIGGER_GEETEST_DIALOG(60),

    /**
     * geeteest验证结果曝光
     */
    ACTION_GEETEST_RESULT(61),

    /**
     * 学校页面曝光
     */
    PAGE_EXPOSE_SCHOOL(70),

    /**
     * 触发点击完成
     */
    TRIGGER_SCHOOL_FINISH(71),

    /**
     * 触发点击跳过
     */
    TRIGGER_SCHOOL_SKIP(72),

    /**
     * 登出kick失败
     */
    ACTION_LOGOUT_KICK_FAILED(100),

    ;

    companion object {
        private const val TAG = "LoginSessionReport"

        private const val EVENT_ID = "050103003"
        private const val KEY_ACTION = "action"
        private const val KEY_SESSION_ID = "session_id"
        private const val KEY_LOGIN_TYPE = "login_type"
        private const val KEY_RESULT = "result"
        private const val KEY_ERROR_CODE = "error_code"
        private const val KEY_ERROR_MSG = "error_msg"
        private const val KEY_RESULT_CODE = "result_code"
        private const val KEY_REGISTER_INFO = "register_info"
        private const val KEY_PERIOD_TIME = "period_time"

        // 1代表成功 -1代表失败 -2代表用户取消
        const val SUCCESS = 1
        const val FAILED = -1
        const val CANCEL = -2

        /**
         * Shared by every constant's ResultEvent; while it is null, the next report creates a
         * fresh id.
         */
        var sessionId: String? = null
        var loginType: Int? = null
        /**
         * Time in milliseconds of the session start or of the last report; report sends the gap
         * since then and overwrites it.
         */
        var periodTime: Long? = null

        /**
         * Leaves loginType untouched, so a session created here reports the AppPref fallback login
         * type.
         */
        private fun ensureSession() {
            if (sessionId != null) return
            refreshSession()
        }

        private fun refreshSession() {
            sessionId = UUID.randomUUID().toString()
            periodTime = System.currentTimeMillis()
        }

        /**
         * After this, the next report starts a new id and timer, and login_type uses the AppPref
         * fallback until a type is set again.
         */
        fun clearSession() {
            sessionId = null
            periodTime = null
            loginType = null
        }

        /**
         * The order matters: the session is fully reset and the type is set before the trigger
         * event is sent. Because the timer was just set, that event's period_time is close to 0.
         */
        @JvmStatic
        fun startLoginSession(newLoginType: Int) {
            clearSession()
            sessionId = UUID.randomUUID().toString()
            periodTime = System.currentTimeMillis()
            loginType = newLoginType
            ACTION_TRIGGER_PROCESS.ResultEvent().report()
        }

        @JvmStatic
        fun updateLoginType(newLoginType: Int) {
            loginType = newLoginType
        }

        @JvmStatic
        fun getResult(resCode: Int?): Int {
            return when (resCode) {
                200 -> SUCCESS
                else -> FAILED
            }
        }
    }

    /**
     * The inner class is bound to one enum constant and reads that constant's action. Each null
     * argument is left out of the sent map.
     */
    inner class ResultEvent(
        val result: Int? = null,
        val errCode: Int? = null,
        val resultCode: Int? = null,
        val registerInfo: Int? = null,
        val errorMsg: String? = null,
    ) {
        /**
         * The fixed-arity shortcuts leave the remaining fields null, so those keys are omitted.
         */
        constructor(result: Int?) : this(result, null, null, null, null)

        constructor(result: Int?, errCode: Int?, resultCode: Int?) :
            this(result, errCode, resultCode, null, null)

        fun report() {
            // Runs before the map is built so that session_id and period_time are present even
            // when no session was started.
            ensureSession()

            val eventMap = mutableMapOf<String, String>().apply {
                put(KEY_ACTION, action.toString())
                sessionId?.run {
                    put(KEY_SESSION_ID, sessionId!!)
                }
                // login_type is always sent, using the session type when it is set and the AppPref
                // value otherwise.
                put(
                    KEY_LOGIN_TYPE,
                    (loginType ?: AppPref.instance.lastReportLoginType).toString()
                )
                result?.run { put(KEY_RESULT, result.toString()) }
                errCode?.run { put(KEY_ERROR_CODE, errCode.toString()) }
                resultCode?.run { put(KEY_RESULT_CODE, resultCode.toString()) }
                registerInfo?.run { put(KEY_REGISTER_INFO, registerInfo.toString()) }
                errorMsg?.run { put(KEY_ERROR_MSG, errorMsg) }
                // Example: with the previous report at 1000 ms and now at 4500 ms, period_time is
                // "3500" and periodTime becomes 4500.
                periodTime?.let {
                    val time = System.currentTimeMillis()
                    put(KEY_PERIOD_TIME, (time - it).toString())
                    periodTime = time
                }
            }

            LogFacade.debug(TAG, "send loginSessionStat: $eventMap")
            StatisticsProxy.reportEvent(
                EVENT_ID,
                eventMap
            )
        }
    }
}
