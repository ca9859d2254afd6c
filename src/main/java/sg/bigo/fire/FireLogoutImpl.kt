/*
 * Carries out a logout, either when the user asks for one or when a kickoff broadcast arrives.
 * Both paths call clearSessionState and performSdkLogout. clearSessionState sets runningStatus to
 * 1, zeroes the uid and client IP, and clears per-user prefs, AB flags and notifications.
 * performSdkLogout notifies the app IPC client and returns its result. Because runningStatus 1
 * marks the logged-out state, a kickoff that arrives after a logout is ignored. Each path ends by
 * passing the activity to RedPointHelper.onActivityLogout.
 */
package sg.bigo.fire

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.widget.Toast
import account.ActivityNavigator
import app.settings2.FireConfigInitHelper
import app.event.EventCenter
import ipc.AppIpcClient
import app.log.LogFacade
import app.login2.LoginPref
import app.prefs.AppPref
import app.prefs.UserPrefs
import push.PushSdkBridge
import services.ServiceLocator
import session.RedPointHelper
import session.RedPointListener
import sg.bigo.fire.report.login.LoginSessionReport
import app.stats.ViewPageTracker
import app.resources.NotificationHelper
import app.resources.ToastUtil
import app.util7.AppContext
import app.util7.BroadcastUtils

class FireLogoutImpl : ActivityNavigator {

    companion object {
        private const val TAG = "FireLogoutImpl"
    }

    /**
     * register broadcast about kickoff.
     */
    override fun registerKickOff() {
        // Only this registration holds the anonymous receiver, and each call adds another one.
        BroadcastUtils.registerReceiver(
            object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent?) {
                    processKickOff(intent)
                }
            },
            IntentFilter("sg.bigo.fire.action.KICKOFF")
        )
    }

    private fun processKickOff(intent: Intent?) {
        intent ?: return
        // Defaults to -1 when the broadcast carries no reason. The value picks the toast text and
        // is stored as the kick reason.
        val reason =
            intent.getIntExtra("sg.bigo.fire.GLOBAL_KICKOFF.reason", -1)
        LogFacade.info(TAG, "onLinkdKickOff: $reason")
        if (AppPref.instance.runningStatus == 1) {
            LogFacade.info(TAG, "current runningStatus matches logout, ignore this broadcast")
            return
        }
        val currentActivity = AppContext.getTopActivity()
        // Without a top activity, nothing is cleared or logged out, and only a failure event is
        // reported.
        if (currentActivity == null) {
            LogFacade.error(TAG, "current activity get null")
            LoginSessionReport.ACTION_LOGOUT_KICK_FAILED.ResultEvent(errorMsg = "currentActivity get null")
                .report()
            return
        }
        ToastUtil.showToastWithDuration(RedPointHelper.kickOffMessage(reason), Toast.LENGTH_LONG)
        // Clearing first sets runningStatus to 1, so later kickoff broadcasts return early at the
        // check above.
        clearSessionState()
        LoginPref.getInstance().setKickReason(reason)
        performSdkLogout()
        RedPointHelper.onActivityLogout(currentActivity)

        // The top activity is finished last, after the SDK logout and the red point handling.
        currentActivity.finish()
    }

    override fun logout(activity: Activity?, logoutEntrance: Int): Boolean {
        // A null activity stops the logout before any state changes.
        if (activity == null) {
            LogFacade.error(TAG, "logout failed: activity null")
            return false
        }
        ServiceLocator.get(PushSdkBridge::class.java)?.onLogout()
        // Unlike the kickoff path, the IPC logout runs before the session is cleared, and its
        // result becomes the return value.
        val res = performSdkLogout()
        showLogoutMessage(logoutEntrance)
        clearSessionState()
        EventCenter.getService(RedPointListener::class.java).onLogout()
        // Only this user-initiated path sends LOCAL_LOGOUT. The kickoff path does not.
        BroadcastUtils.sendBroadcastSafely(
            Intent("sg.bigo.fire.action.LOCAL_LOGOUT")
        )
        RedPointHelper.onActivityLogout(activity)
        return res
    }

    private fun showLogoutMessage(logoutEntrance: Int) {
        // Entrances 1 and 2 each show their own toast, and any other value shows nothing.
        when (logoutEntrance) {
            1 -> {
                ToastUtil.showToastRes(R.string.l5)
            }

            2 -> {
                ToastUtil.showToastRes(R.string.nq)
            }

            else -> {}
        }
    }

    /**
     * logout, clear current session data.
     */
    private fun clearSessionState() {
        // Marks the app as logged out. processKickOff checks this value.
        AppPref.instance.runningStatus = 1
        AppPref.instance.setUid(0L)
        AppPref.instance.clientIp = 0
        UserPrefs.INSTANCE.clearAll()
        FireConfigInitHelper.resetAbFlags()

        NotificationHelper.clearAllNotifications()
        // Restarts page tracking as if the app had just started.
        ViewPageTracker.obtainInstance().onAppStart()
    }

    private fun performSdkLogout(): Boolean {
        return AppIpcClient.notifyAppEvent()
    }
}
