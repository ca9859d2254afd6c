/*
 * Sends login and registration page and click analytics under a separate event ID, with each enum
 * constant supplying its action number. StatEvent adds optional register-type, profile and school
 * fields to the event map. UNKNOWN_EVENT is never sent. The companion maps a numeric login type to
 * a channel name and registers or unregisters that channel with StatisticsProxy. It keeps no
 * session or timing state.
 */
package sg.bigo.fire.report.login

import app.log.LogFacade
import app.stats.StatisticsProxy
import app.util7.AppContext

/**
 * 登录注册埋点
 */
enum class LoginStatReport(
    val action: Int
) {
    /**
     * A placeholder action whose StatEvent.report returns without sending anything.
     */
    UNKNOWN_EVENT(-1),

    /**
     * 登录页面曝光
     */
    LOGIN_PAGE_EXPOSURE(1),

    /***
     * 点击反馈页
     */
    CLICK_LOGIN_FEEDBACK(2),

    /***
     * 输入手机号登录
     */
    CLICK_PHONE_LOGIN(3),

    /***
     * 第三方登录
     */
    CLICK_THIRD_PARTY_LOGIN(4),

    /***
     * 一键登录
     */
    CLICK_ONE_LOGIN(5),

    /***
     * 切换其他手机号
     */
    CLICK_OTHER_ACCOUNT(6),

    /***
     * 曝光输入验证码页
     */
    PAGE_EXPOSE_PIN_CODE(7),

    /***
     * 点击获取验证码
     */
    CLICK_GET_PIN_CODE(8),

    /***
     * 点击登录
     */
    CLICK_LOGIN(9),

    /***
     * 曝光完善资料页
     */
    PAGE_EXPOSE_PROFILE(10),

    /***
     * 点击完善资料跳过
     */
    CLICK_PROFILE_SKIP(11),

    /***
     * 完善资料完成该过程
     */
    ACTION_FINISH_PROFILE(12),

    /***
     * 曝光学校部分
     */
    PAGE_EXPOSE_SCHOOL_MSG(13),

    /***
     * 点击学校跳过
     */
    CLICK_SCHOOL_MSG_SKIP(14),

    /***
     * 完善学校信息完成该过程
     */
    ACTION_FINISH_SCHOOL_MSG(15);

    /**
     * Each non-null field is put under its key, and the key can differ from the field name:
     * school_name goes under "school" and academy_name under "academy".
     */
    inner class StatEvent(
        val registerType: Int? = null,
        val sex: Short? = null,
        val picture: Int? = null,
        val name: Int? = null,
        val birthday: String? = null,
        val school_name: String? = null,
        val enrollment_year: String? = null,
        val academy_name: String? = null
    ) {

        /**
         * A shortcut for events that carry only a register type; every other field stays null and
         * is omitted.
         */
        constructor(registerType: Int?) : this(
            registerType,
            null,
            null,
            null,
            null,
            null,
            null,
            null
        )

        fun report() {
            // This compares the outer enum constant, not the StatEvent.
            if (this@LoginStatReport == UNKNOWN_EVENT)
                return

            val eventMap = mutableMapOf<String, String>().apply {
                put(KEY_ACTION, action.toString())
                // Negative values are dropped: -1 is omitted, while 0 is sent as "0".
                registerType?.apply { if (this >= 0) put(KEY_REGISTER_TYPE, toString()) }
                sex?.run { put(KEY_SEX, sex.toString()) }
                picture?.run { put(KEY_PICTURE, picture.toString()) }
                name?.run { put(KEY_NAME, name.toString()) }
                birthday?.run { put(KEY_BIRTHDAY, birthday) }
                school_name?.run { put(SCHOOL_NAME, school_name) }
                academy_name?.run { put(ACADEMY_NAME, academy_name) }
                enrollment_year?.run { put(ENROLLMENT_YEAR, enrollment_year) }
            }

            LogFacade.debug(TAG, "send Login stat : $eventMap")

            StatisticsProxy.reportEvent(
                EVENT_ID,
                eventMap
            )
        }
    }

    companion object {

        private const val EVENT_ID = "0100001"
        private const val TAG = "LoginStatReport"

        private const val KEY_ACTION = "action"
        private const val KEY_REGISTER_TYPE = "register_type"
        private const val KEY_SEX = "sex"
        private const val KEY_PICTURE = "picture"
        private const val KEY_NAME = "name"
        private const val KEY_BIRTHDAY = "birthday"

        private const val ENROLLMENT_YEAR = "enrollment_year"
        private const val ACADEMY_NAME = "academy"
        private const val SCHOOL_NAME = "school"

        /**
         * 注册登录Channel
         */
        fun reportLoginType(loginType: Int?, isRegistered: Boolean = false) {
            when (loginType) {
                1 -> {
                    recordLoginEvent(isRegistered, "PinCode")
                }
                5 -> {
                    recordLoginEvent(isRegistered, "OneLogin")
                }
                2 -> {
                    recordLoginEvent(isRegistered, "QQ")
                }
                3 -> {
                    recordLoginEvent(isRegistered, "WeChat")
                }
            }
        }

        /**
         * Passes the application context from AppContext along with the channel name to
         * StatisticsProxy.
         */
        private fun recordLoginEvent(isRegistered: Boolean, loginEventInfo: String) {
            LogFacade.debug(TAG, "isRegistered = $isRegistered loginEventInfo = $loginEventInfo")
            val context = AppContext.getAppContext()
            if (isRegistered) {
                StatisticsProxy.registerChannel(context, loginEventInfo)
            } else {
                StatisticsProxy.unregisterChannel(context, loginEventInfo)
            }
        }
    }
}
