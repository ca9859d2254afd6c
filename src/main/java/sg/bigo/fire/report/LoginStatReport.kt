/*
 * Reports login-page and profile-completion steps under one statistics event id. Each enum
 * constant carries the action number. Its inner `LoginStatEvent` collects optional user details,
 * and `send` uploads the action plus only the non-null fields; `UNKNOWN_EVENT` sends nothing. The
 * companion object separately turns a login type into a labelled channel call on
 * `StatisticsProxy`, choosing register or unregister by whether the user is already registered.
 */
package sg.bigo.fire.report

import android.content.Context
import app.log.LogFacade
import app.stats.StatisticsProxy

/**
 * 登录数据统计
 */
enum class LoginStatReport(val action: Int) {
    UNKNOWN_EVENT(-1),
    PAGE_EXPOSE_LOGIN(1), // 页面曝光
    CLICK_LOGIN_FEEDBACK(2), // 点击反馈
    CLICK_PHONE_LOGIN(3), // 点击手机验证码登录
    CLICK_THIRD_PARTY_LOGIN(4), //点击第三方登录
    CLICK_ONE_LOGIN(5), //点击一键登录
    CLICK_OTHER_ACCOUNT(6), //点击其他账户登录
    PAGE_EXPOSE_PINCODE(7), //页面曝光
    CLICK_GET_PINCODE(8), //点击获取验证码
    CLICK_LOGIN(9), //点击登录
    PAGE_EXPOSE_PROFILE(10), //页面曝光
    CLICK_PROFILE_SKIP(11), //点击跳过
    ACTION_FINISH_PROFILE(12), //完善个人信息（点击完成
    PAGE_EXPOSE_SCHOOL_MSG(13), //页面曝光
    CLICK_SCHOOL_MSG_SKIP(14), //点击跳过
    ACTION_FINISH_SCHOOL_MSG(15); //完善个人信息（点击完成

    inner class LoginStatEvent(
        val registerType: Int? = null, //首次登录类型，1 - 手机号登录；  2 - qq；3 - 微信； 4 - apple,  5 - one login
        val sex: Short? = null, //性别：1 - 男，2 - 女
        val picture: Int? = null, //用户头像  1/0  有头像/无头像
        val name: Int? = null, //用户昵称  1/0  有昵称/无昵称
        val age: String? = null, //用户年龄
        val schoolId: Long? = null, //学校id
        val schoolName : String? = null, //学校名称
        val enrollmentYear: String? = null, //入学年份
        val academyName : String? = null //院系专业名称
    ) {
        /**
         * Gives a one-argument form that needs no default arguments, so Java callers can pass only
         * the register type. All the other fields stay null.
         */
        constructor(registerType: Int?):
                this(registerType, null, null, null, null, null, null, null, null)

        fun send() {
            if (this@LoginStatReport != UNKNOWN_EVENT) {
                val statMap = mutableMapOf<String, String>()
                statMap[KEY_ACTION] = action.toString()
                this.registerType?.let {
                    // Negative register types are left out of the map: -1 is dropped, while 0 and
                    // above are sent.
                    if (registerType >= 0) {
                        statMap.put(KEY_REGISTER_TYPE, this.registerType.toString())
                    }
                }
                this.sex?.let { statMap.put(KEY_SEX, this.sex.toString()) }
                this.picture?.let { statMap.put(KEY_PICTURE, this.picture.toString()) }
                this.name?.let { statMap.put(KEY_NAME, this.name.toString()) }
                // String fields go in unchanged, so an empty string is still sent as an empty
                // value.
                this.age?.let { statMap.put(KEY_AGE, this.age) }
                this.schoolId?.let { statMap.put(SCHOOL_ID, this.schoolId.toString()) }
                this.schoolName?.let { statMap.put(SCHOOL_NAME, this.schoolName) }
                this.academyName?.let { statMap.put(ACADEMY_NAME, this.academyName) }
                this.enrollmentYear?.let { statMap.put(ENROLLMENT_YEAR, this.enrollmentYear) }
                LogFacade.debug(TAG, "send Login stat : $statMap")
                StatisticsProxy.reportEvent(EVENT_ID, statMap)
            }
        }
    }


    companion object {
        private const val TAG = "LoginStatReport"

        private const val EVENT_ID = "0100001"

        private const val KEY_ACTION = "action"
        private const val KEY_REGISTER_TYPE = "register_type"
        private const val KEY_SEX = "sex"
        private const val KEY_PICTURE = "picture"
        private const val KEY_NAME = "name"
        private const val KEY_AGE = "age"
        private const val SCHOOL_ID = "school_id" //学校id
        private const val SCHOOL_NAME = "school_name" //学校名称
        private const val ACADEMY_NAME = "academy_name" //院系名称
        private const val ENROLLMENT_YEAR = "enrollment_year" //入学年份

        /**
         * These values are the keys `reportLogin` switches on and are passed by callers as
         * `loginType`.
         */
        const val TYPE_PHONE = 1
        const val TYPE_QQ = 2
        const val TYPE_WX = 3
        const val TYPE_APPLE = 4
        const val TYPE_ONE_LOGIN = 5

        /**
         * Only phone, one-login, QQ and WeChat produce a call. `TYPE_APPLE`, null and any other
         * value do nothing.
         */
        fun reportLogin(loginType: Int?, isRegistered: Boolean = false) {
            when (loginType) {
                TYPE_PHONE -> sendLoginEvent(isRegistered, "PinCode")
                TYPE_ONE_LOGIN -> sendLoginEvent(isRegistered, "OneLogin")
                TYPE_QQ -> sendLoginEvent(isRegistered, "QQ")
                TYPE_WX -> sendLoginEvent(isRegistered, "WeChat")
            }
        }

        /**
         * `isRegistered` true calls `unregisterChannel` and false calls `registerChannel`, both
         * with the same label and the application context.
         */
        fun sendLoginEvent(isRegistered: Boolean, loginEventInfo: String) {
            LogFacade.debug(TAG, "isRegistered = $isRegistered loginEventInfo = $loginEventInfo")
                        val context: Context = app.util7.AppContext.getAppContext()
            if (isRegistered) {
                StatisticsProxy.unregisterChannel(context, loginEventInfo)
            } else {
                StatisticsProxy.registerChannel(context, loginEventInfo)
            }
        }
    }

}
