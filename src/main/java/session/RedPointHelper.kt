package session

import android.app.Activity
import android.content.Intent
import app.router.SRouter

/**
 * What the app shows and where it goes when the user's session ends, by logout or by the server
 * (kick-off reasons as in sg.bigo.evnerel.LinkdEventListener: 1 another login, 2 blacklist, 3
 * cookie expired, 4/5 frozen).
 */
object RedPointHelper {
    @JvmStatic
    fun kickOffMessage(reason: Int): String = when (reason) {
        1 -> "你的账号已在其他设备登录，请重新登录"
        2 -> "账号异常，已被限制登录"
        3 -> "登录已过期，请重新登录"
        4, 5 -> "账号已被冻结"
        else -> "你已下线，请重新登录"
    }

    /**
     * Opens the login screen on a task of its own, so nothing of the ended session stays behind
     * it.
     */
    @JvmStatic
    fun onActivityLogout(activity: Activity) {
        SRouter.getInstance().build("/fire/login")
            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .navigate(activity)
    }
}
