/*
 * Wraps SRouter navigation for the login flow, with a Context-started and a Fragment-started
 * variant for each target. The bind-phone and profile routes go through buildLoginRequest, which
 * copies a LoginResultData into a NextStepData parcelable under "nextStep" and tags KEY_FROM as
 * "Login". The main route instead clears the task stack. The school route forwards a
 * caller-supplied NextStepData plus a skip flag. Nothing is kept between calls.
 */
package app.login.flow

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import app.login3.LoginResultData
import app.router.RouteBuilder
import app.router.SRouter
import sg.bigo.fire.callback.NextStepData

/**
 * 登录相关的路由管理
 * 统一管理页面跳转逻辑，支持 Activity 和 Fragment
 */
object LoginRouter {
    
    /**
     * 构建登录请求选项
     */
    private fun buildLoginRequest(
        path: String,
        data: LoginResultData,
    ): RouteBuilder {
        val request = SRouter.getInstance().build(path)
        
        // The payload of LoginResultData is stored as tempCookie and its flags as
        // reportRegisterType, so the target screen reads them under those names.
        val nextData = NextStepData().apply {
            account = data.account
            uid = data.uid
            tempCookie = data.payload
            accountType = data.accountType
            reportRegisterType = data.flags
            shortId = data.shortId
        }
        
        request.withParcelable("nextStep", nextData)
        request.withString("KEY_FROM", "Login")
        
        return request
    }
    
    // ==================== Activity 路由方法 ====================
    
    /**
     * 使用 Router 跳转到绑定手机号页面（Activity 版本）
     */
    fun startBindPhoneActivity(
        context: Context,
        data: LoginResultData,
    ) {
        buildLoginRequest("/fire/bindphone", data).navigate(context)
    }
    
    /**
     * 使用 Router 跳转到完善资料页面（Activity 版本）
     */
    fun startProfileActivity(
        context: Context,
        data: LoginResultData,
    ) {
        buildLoginRequest("/fire/profile", data).navigate(context)
    }
    
    /**
     * 使用 Router 跳转到主页面（Activity 版本）
     */
    fun startMainActivity(context: Context, openMainSource: Int? = null) {
        val request = SRouter.getInstance().build("/fire/main")
        // CLEAR_TASK only takes effect together with NEW_TASK. The main screen starts as the root
        // of a fresh task, and the screens beneath it are dropped.
        request.intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        // The extra is written only when openMainSource is non-null, so the receiver sees no
        // "source" key rather than a default value.
        openMainSource?.let {
            request.withInt("source", it)
        }
        request.navigate(context)
    }
    
    // ==================== Fragment 路由方法 ====================
    
    /**
     * 使用 Router 跳转到绑定手机号页面（Fragment 版本）
     */
    fun startBindPhoneFragment(
        fragment: Fragment,
        data: LoginResultData,
    ) {
        buildLoginRequest("/fire/bindphone", data).navigate(fragment)
    }
    
    /**
     * 使用 Router 跳转到完善资料页面（Fragment 版本）
     */
    fun startProfileFragment(
        fragment: Fragment,
        data: LoginResultData,
    ) {
        buildLoginRequest("/fire/profile", data).navigate(fragment)
    }
    
    /**
     * 使用 Router 跳转到主页面（Fragment 版本）
     */
    fun startMainFragment(fragment: Fragment) {
        val request = SRouter.getInstance().build("/fire/main")
        // Unlike startMainActivity, this variant never writes a source extra.
        request.intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        request.navigate(fragment)
    }
    
    // ==================== 其他路由方法 ====================
    
    /**
     * 跳转到学校信息页面
     */
    fun startSchoolMessage(
        context: Context,
        data: NextStepData?,
        isSkip: Boolean,
    ) {
        val request = SRouter.getInstance().build("/fire/schoolmsg")
        // With null data the nextStep extra is left out; skip is always written.
        data?.let {
            request.withParcelable("nextStep", it)
        }
        request.withBoolean("skip", isSkip)
        request.navigate(context)
    }
}
