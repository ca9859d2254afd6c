/*
 * Implements the push-side guide service: it recognises and reports taps on push notifications,
 * decides whether an incoming IM message may raise a system notification, and shows a dialog
 * asking the user to enable notifications. checkNotificationPermission filters by permission
 * state, the top activity and per-trigger limits kept in NotificationPermissionPref, then hands
 * off to showNotificationPermissionDialog. That dialog's buttons report the user's choice through
 * reportCheckNotificationCheckEvent. The Boolean result tells the caller whether a dialog was
 * actually shown, so a false return means nothing appeared on screen.
 */
package sg.bigo.fire.pushservice.bussiness

import android.content.Context
import android.content.Intent
import androidx.annotation.StringRes
import app.log.LogFacade
import app.notification2.NotificationPermissionPref
import app.prefs.AppPref
import app.push.nav.PushNavHelper
import app.resources.NotificationHelper
import app.stats.StatisticsProxy
import app.util7.AppContext
import app.util7.ResourceUtils
import push.GuideDialogService
import sg.bigo.fire.R
import sg.bigo.fire.component.BaseActivity
import sg.bigo.fire.pushservice.bussiness.util.NotificationFactory
import sg.bigo.fire.pushservice.bussiness.util.PushReceiverHelper
import sg.bigo.fire.ui.dialog.CommonDialog
import sg.bigo.sdk.message.datatype.BigoMessage
import push.impl.PushStatistics

class PushImpl : GuideDialogService {

    companion object {
        private const val TAG = "PushImpl"

        /**
         * 86,400 s × 1000 = 86,400,000 ms; tripled, it gives the 259,200,000 ms gap enforced
         * between permission dialogs.
         */
        private const val ONE_DAY_MILL = 86400L * 1000L
    }

    override fun isPushIntent(intent: Intent?): Boolean {
        return PushNavHelper.parseOfflineIntent(intent)
    }

    override fun reportPushClick(intent: Intent?) {
        // A null intent or a missing extra falls back to 0, or to an empty track id, so the event
        // is still reported.
        val posterUid = intent?.getLongExtra("key_poster_uid", 0) ?: 0
        val seqId = intent?.getLongExtra("key_seq_id", 0) ?: 0
        val pushType = intent?.getIntExtra("key_push_type", 0) ?: 0
        val msgType = intent?.getIntExtra("key_push_id", 0) ?: 0
        val txtType = intent?.getIntExtra("key_txt_type", 0) ?: 0
        val trackId = intent?.getStringExtra("key_track_id") ?: ""

        PushStatistics.reportPushEvent(
            uid = AppPref.instance.uid,
            posterUid = posterUid,
            pushId = seqId,
            msgType = msgType,
            txtType = txtType,
            pushType = pushType,
            trackId = trackId,
            action = 2
        )
    }

    override fun checkShowIMNotification(context: Context, message: BigoMessage) {
        // The IM notification is shown only while the app is in the background and disturb mode is
        // off.
        if (AppContext.isForeground()) {
            LogFacade.info(
                TAG,
                "receive im message but app is foreground, intercept. posterUid = ${message.uid}, type = ${message.msgType}"
            )
            return
        }
        if (PushReceiverHelper.isNightQuietTime()) {
            LogFacade.info(
                TAG,
                "receive im message but user is in disturb mode, intercept. posterUid = ${message.uid}, type = ${message.msgType}"
            )
            return
        }
        // The factory builds the notification and passes it with its id to this callback, which is
        // where it is actually posted.
        NotificationFactory.showMessageNotification(context, message) { notification, notifyId ->
            NotificationHelper.showNotification(notification, notifyId, false)
        }
    }

    override fun checkNotificationPermission(triggerType: Int, onDismiss: () -> Unit): Boolean {
        // A state of 1 means notifications are already allowed, so no dialog is needed.
        if (NotificationHelper.refreshEnabledState() == 1) {
            LogFacade.info(TAG, "checkNotificationPermission(), has notification permission, ignore.")
            return false
        }

        val activity = AppContext.getTopActivity()
        // The dialog is attached through BaseActivity's supportFragmentManager, so any other kind
        // of top activity, or one that is closing, skips it.
        if (activity == null || activity !is BaseActivity || activity.isFinishedOrFinishing()) {
            LogFacade.info(
                TAG, "checkNotificationPermission(), context is illegal, activity = $activity, ignore."
            )
            return false
        }

        when (triggerType) {
            0 -> {
                val pref = NotificationPermissionPref.getInstance()
                if (pref.hasShownEnterMainPage()) {
                    return false
                }
                // The flag is set before the dialog is shown, so later calls with trigger 0 return
                // false even if the user dismissed it without choosing.
                pref.setHasShownEnterMainPage(true)

                return showNotificationPermissionDialog(
                    triggerType,
                    activity,
                    R.string.tt,
                    R.string.u1,
                    R.string.u0,
                    R.string.tz,
                    onDismiss
                )
            }
            1 -> {
                // Triggers 1 and 2 share the same last-shown time, so either one blocks both for
                // three days; e.g. a dialog shown 2 days ago gives 172,800,000 < 259,200,000, and
                // the call returns false.
                val now = System.currentTimeMillis()
                val pref = NotificationPermissionPref.getInstance()
                val lastDialogShowTime = pref.getLastDialogShowTime()
                // show at most once every three days
                if (now - lastDialogShowTime < 3 * ONE_DAY_MILL) {
                    return false
                }
                pref.setLastDialogShowTime(System.currentTimeMillis())

                return showNotificationPermissionDialog(
                    triggerType,
                    activity,
                    R.string.ts,
                    R.string.ty,
                    R.string.u4,
                    R.string.tx,
                    onDismiss
                )
            }
            2 -> {
                val now = System.currentTimeMillis()
                val pref = NotificationPermissionPref.getInstance()
                val lastDialogShowTime = pref.getLastDialogShowTime()
                if (now - lastDialogShowTime < 3 * ONE_DAY_MILL) {
                    return false
                }
                pref.setLastDialogShowTime(System.currentTimeMillis())

                return showNotificationPermissionDialog(
                    triggerType,
                    activity,
                    R.string.ts,
                    R.string.tw,
                    R.string.u4,
                    R.string.tv,
                    onDismiss
                )
            }
            3 -> {
                val pref = NotificationPermissionPref.getInstance()
                if (pref.hasFollowedUser()) {
                    return false
                }
                // Like trigger 0, this is a one-time flag set before the dialog is shown.
                pref.setHasFollowedUser(true)

                return showNotificationPermissionDialog(
                    triggerType,
                    activity,
                    R.string.ts,
                    R.string.u3,
                    R.string.u4,
                    R.string.u2,
                    onDismiss
                )
            }
            else -> {
                // Unknown triggers never show a dialog.
                return false
            }
        }
    }

    fun showNotificationPermissionDialog(
        triggerType: Int,
        activity: BaseActivity,
        @StringRes title: Int,
        @StringRes content: Int,
        @StringRes positiveTxt: Int,
        @StringRes negativeTxt: Int,
        onDismiss: () -> Unit
    ): Boolean {
        // Returns true as soon as the dialog is shown; the user's choice arrives later through the
        // button callbacks, and onDismiss is handed straight to the dialog.
        val builder = CommonDialog.Builder()
        builder.setTitle(ResourceUtils.getString(title))
        builder.setMessage(ResourceUtils.getString(content))
        builder.setPositiveText(ResourceUtils.getString(positiveTxt))
        builder.setNegativeText(ResourceUtils.getString(negativeTxt))
        // Accepting is reported with result 1 before the system notification settings are opened.
        builder.setOnPositive {
            reportCheckNotificationCheckEvent(triggerType, 1)
            NotificationHelper.openNotificationSettings()
        }
        builder.setOnNegative {
            reportCheckNotificationCheckEvent(triggerType, 0)
        }
        builder.setOnDismiss(onDismiss)
        val dialog = builder.build()
        dialog.show(activity.supportFragmentManager)
        return true
    }

    private fun reportCheckNotificationCheckEvent(triggerType: Int, result: Int) {
        // Trigger 0 falls to the else branch and returns early, so button clicks on the
        // first-entry dialog send no event.
        val action = when (triggerType) {
            1 -> "1"
            3 -> "3"
            2 -> "2"
            else -> return
        }
        StatisticsProxy.reportEvent("0101003", mapOf("action" to action, "result" to "$result"))
    }
}
