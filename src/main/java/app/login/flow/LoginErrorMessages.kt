/*
 * Maps a nullable server result code to a message string for three flows: login, phone binding and
 * verification-code sending. Each method is a stateless when-lookup over string resources read
 * through ResourceUtils. Success-like codes yield an empty string, null yields one shared
 * fallback, and any unlisted code yields another.
 */
package app.login.flow

import app.util7.ResourceUtils
import sg.bigo.fire.R

/**
 * 统一的错误消息处理
 * 根据错误码返回对应的错误提示
 */
object LoginErrorMessages {
    
    /**
     * 获取登录错误消息
     */
    fun getLoginErrorText(resCode: Int?, extraInfo: String = ""): String {
        return when (resCode) {
            // These codes return an empty string instead of a message, so a caller can treat an
            // empty result as nothing to display.
            200, 301, 431, 426 -> ""
            428 -> ResourceUtils.getString(R.string.d0)
            422 -> ResourceUtils.getString(R.string.kz)
            453 -> ResourceUtils.getString(R.string.lm)
            // Only code 454 formats extraInfo into its text. Every other branch ignores it, so 422
            // with extraInfo set still returns the plain resource string.
            454 -> ResourceUtils.getFormattedString(R.string.ky, extraInfo)
            521, 524 -> ResourceUtils.getString(R.string.m5)
            null -> ResourceUtils.getString(R.string.cv)
            else -> ResourceUtils.getString(R.string.l3)
        }
    }
    
    /**
     * 获取绑定手机号错误消息
     */
    fun getBindPhoneErrorText(resCode: Int?, extraInfo: String = ""): String {
        return when (resCode) {
            200 -> ""
            409 -> ResourceUtils.getString(R.string.kt)
            521, 524 -> ResourceUtils.getString(R.string.m5)
            null -> ResourceUtils.getString(R.string.cv)
            else -> ResourceUtils.getString(R.string.l3)
        }
    }
    
    /**
     * 获取验证码发送错误消息
     */
    fun getPincodeSendErrorText(resCode: Int?, extraInfo: String = ""): String {
        return when (resCode) {
            200, 301, 431 -> ""
            428 -> ResourceUtils.getString(R.string.d0)
            422 -> ResourceUtils.getString(R.string.kz)
            453 -> ResourceUtils.getString(R.string.m9)
            525 -> ResourceUtils.getString(R.string.m8)
            454 -> ResourceUtils.getFormattedString(R.string.ky, extraInfo)
            null -> ResourceUtils.getString(R.string.cv)
            else -> ResourceUtils.getString(R.string.l3)
        }
    }
}
