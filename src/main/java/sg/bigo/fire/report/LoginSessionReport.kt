/*
 * Reports login-flow steps as statistics events that share one login session. The companion object
 * keeps process-wide session state: a random UUID session id, a timestamp of the last reported
 * step, and the current login type. `startLoginSession` resets that state and immediately reports
 * `ACTION_TRIGGER_PROCESS`. Each later `LoginSessionEvent.send` fills in the current session id
 * and login type, plus the time elapsed since the previous event. If no session was started, the
 * first event creates one on the fly.
 */
package sg.bigo.fire.report

import app.prefs.AppPref
import app.log.LogFacade
import app.stats.StatisticsProxy
import java.util.UUID

/**
 * 登录页埋点数据收集
 */
enum class LoginSessionReport(private val action: Int) {
  ACTION_TRIGGER_PROCESS(1),
  ACTION_TRIGGER_AUTH(2),
  ACTION_TRIGGER_LOGIN(3),
  ACTION_PREPARE_LOGIN_LINKD_FAILED(11),
  PAGE_EXPOSE_ONELOGIN(20),
  TRIGGER_ONELOGIN_CANCEL(21), // 一键登录界面点击 返回
  CLICK_ONELOGIN_OTHER(22), // 一键登录界面点击 其他方式登录
  PAGE_EXPOSE_PINCODE_LOGIN(30),
  TRIGGER_PINCODE_LOGIN_GET_PINCODE(31), // 请求登录码
  PAGE_EXPOSE_BIND_PHONE(40),
  TRIGGER_BIND_PHONE_GET_PINCODE(41),
  TRIGGER_BIND_PHONE(42),
  TRIGGER_USER_INFO_COMPLETE_CHECK(43),
  PAGE_EXPOSE_PROFILE(50),
  TRIGGER_PROFILE_FINISH(51),
  TRIGGER_PROFILE_SKIP(52),
  TRIGGER_GEETEST_DIALOG(60),
  ACTION_GEETEST_RESULT(61),
  PAGE_EXPOSE_SCHOOL(70),
  TRIGGER_SCHOOL_FINISH(71),
  TRIGGER_SCHOOL_SKIP(72),
  ACTION_LOGOUT_KICK_FAILED(100);

  inner class LoginSessionEvent @JvmOverloads constructor(
    val result: Int? = null,
    val errCode: Int? = null,
    val resultCode: Int? = null,
    val registerInfo: Int? = null,
    val errorMsg: String? = null
  ) {
    fun send() {
      // 只构建一次，避免重复刷新会话计时
      val statMap = eventMap
      LogFacade.debug(TAG, "send loginSessionStat: $statMap")
      StatisticsProxy.reportEvent(EVENT_ID, statMap)
    }

    /**
     * This getter has side effects: it may start a session and it moves `periodTime` forward.
     * Every read therefore yields a different `period_time` and resets the interval that the next
     * event will measure.
     */
    private val eventMap: Map<String, String>
      get() {
        refreshSessionIfAbsent()
        val statMap = mutableMapOf<String, String>()
        statMap[KEY_ACTION] = this@LoginSessionReport.action.toString()
        sessionId?.let { statMap.put(KEY_SESSION_ID, it) }
        // The login type is always sent. When no type was set for this session, it falls back to
        // the last type stored in `AppPref`.
        statMap.put(KEY_LOGIN_TYPE, (loginType ?: AppPref.instance.lastReportLoginType).toString())
        result?.let { statMap.put(KEY_RESULT, result.toString()) }
        errCode?.let { statMap.put(KEY_ERROR_CODE, errCode.toString()) }
        resultCode?.let { statMap.put(KEY_RESULT_CODE, resultCode.toString()) }
        registerInfo?.let { statMap.put(KEY_REGISTER_INFO, registerInfo.toString()) }
        errorMsg?.let { statMap.put(KEY_ERROR_MSG, it) }
        // `period_time` is the gap since the previous event, not since the session start. For
        // example, a stamp of 1000 and now at 4500 sends "3500", and the stamp becomes 4500. It is
        // absent only while `periodTime` is null.
        periodTime?.let {
          val newPeriodTime = System.currentTimeMillis()
          statMap[KEY_PERIOD_TIME] = (newPeriodTime - it).toString()
          periodTime = newPeriodTime
        }
        return statMap
      }
  }

  companion object {
    private const val TAG = "LoginSessionReport"

    private const val EVENT_ID = "050103003"

    private const val KEY_ACTION = "action"
    private const val KEY_SESSION_ID = "session_id"
    private const val KEY_LOGIN_TYPE = "login_type"
    private const val KEY_RESULT = "result"
    private const val KEY_ERROR_CODE = "error_code"
    private const val KEY_RESULT_CODE = "result_code"
    private const val KEY_REGISTER_INFO = "register_info"
    private const val KEY_ERROR_MSG = "error_msg"
    private const val KEY_PERIOD_TIME = "period_time"

    var sessionId: String? = null
    var periodTime: Long? = null

    var loginType: Int? = null

    @JvmStatic
    fun getResult(resCode: Int?): Int {
      return mapResultCode(resCode)
    }

    @JvmStatic
    fun startLoginSession(loginType: Int) {
      LoginSessionReport.startSession(loginType)
    }

    @JvmStatic
    fun updateLoginType(loginType: Int) {
      LoginSessionReport.applyLoginType(loginType)
    }

    /**
     * Creates a session only when `sessionId` is null. An existing id is kept even if `periodTime`
     * is null, and in that case events carry no `period_time`.
     */
    private fun refreshSessionIfAbsent() {
      sessionId?.let {
        return
      }
      LoginSessionReport.newSession()
    }

    private fun newSession() {
      sessionId = UUID.randomUUID().toString()
      periodTime = System.currentTimeMillis()
    }

    private fun clearSession() {
      sessionId = null
      periodTime = null
      loginType = null
    }

    /**
     * Clearing first drops any previous login type. The new stamp makes the
     * `ACTION_TRIGGER_PROCESS` event sent here report a `period_time` near 0.
     */
    private fun startSession(loginType: Int) {
      LoginSessionReport.clearSession()
      val newSId = UUID.randomUUID().toString()
      val newPeriodTime = System.currentTimeMillis()
      LoginSessionReport.sessionId = newSId
      LoginSessionReport.periodTime = newPeriodTime
      LoginSessionReport.loginType = loginType
      LoginSessionReport.ACTION_TRIGGER_PROCESS.LoginSessionEvent().send()
    }

    private fun applyLoginType(loginType: Int) {
      LoginSessionReport.loginType = loginType
    }

    const val SUCCESS = 1
    const val FAILED = -1
    const val CANCEL = -2

    /**
     * Only 200 maps to `SUCCESS` (1); null and every other code map to `FAILED` (-1). `CANCEL` is
     * never returned here.
     */
    private fun mapResultCode(resCode: Int?): Int {
      resCode?.let {
        return if (resCode == 200) SUCCESS else FAILED
      }
      return FAILED
    }
  }
}
