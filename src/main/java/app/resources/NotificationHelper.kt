/*
 * Wraps the system NotificationManager. It checks whether the app may post notifications and
 * caches the answer, posts and cancels notifications, registers the three channels once, and maps
 * IM uids and chat ids to notification ids and group keys. Every post goes through
 * showNotification, which first calls createNotificationChannels, so on Android O and later the
 * channel IDs exist before notify runs. State is held in this singleton's vars: the cached enabled
 * value with its check time, and the one-time channel flag. Posting, clearing, channel setup and
 * the legacy permission check catch exceptions, log them through LogFacade and return without
 * rethrowing.
 */
package app.resources

import android.app.AppOpsManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.service.notification.StatusBarNotification
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationManagerCompat
import app.log.LogFacade
import app.util7.AppContext
import app.util7.AppInfoUtils
import app.util7.ResourceUtils
import sg.bigo.fire.R

object NotificationHelper {

    // Cached state of if notification is enabled. And the timestamp of the last check.
    private var cachedState = 0
    /**
     * Holds 0 until the first check, so the first getEnabledState call always re-queries, because
     * any current time is at least 5 s after 0.
     */
    private var lastCheckTime = 0L

    /**
     * @return 1 if enabled
     */
    fun getEnabledState(): Int {
        // Returns the cache unless 5000 ms or more have passed since the last check. For example,
        // after a check at t=10000, a call at 14999 gets the cached value and a call at 15000
        // re-queries.
        val thisCheckTime = System.currentTimeMillis()
        // 5 sec.
        if (thisCheckTime - lastCheckTime >= 5 * 1000) {
            return this.refreshEnabledState()
        }

        return cachedState
    }

    fun refreshEnabledState(): Int {
        // On API 24 and later, NotificationManagerCompat's true or false becomes 1 or -1. Older
        // versions use the AppOps reflection check, which can also yield 0.
        val enabled = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val state = NotificationManagerCompat.from(AppContext.getAppContext())
                .areNotificationsEnabled()
            if (state) 1 else -1
        } else {
            checkAppOpsEnabled()
        }

        // Both fields are written together, so the 5-second window in getEnabledState starts from
        // this refresh.
        cachedState = enabled

        lastCheckTime = System.currentTimeMillis()

        return cachedState
    }

    /**
     * Looks up OP_POST_NOTIFICATION and checkOpNoThrow by reflection and calls them for this app's
     * uid and package. MODE_ALLOWED gives 1 and any other mode gives -1. Any exception, such as a
     * missing method or field or a failed cast, is logged and leaves the result at 0.
     */
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    private fun checkAppOpsEnabled(): Int {
        val context = AppContext.getAppContext()
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        val appInfo = context.applicationInfo
        val pkg = context.applicationContext.packageName
        val uid = appInfo.uid

        // Stays 0 when reflection throws, which gives callers a third, unknown state besides 1 and
        // -1.
        var enabled = 0

        try {
            val appOpsClass = Class.forName(AppOpsManager::class.java.name)
            val checkOpNoThrowMethod = appOpsClass.getMethod(
                "checkOpNoThrow",
                Integer.TYPE,
                Integer.TYPE,
                String::class.java
            )
            val opPostNotification = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION")

            val value = opPostNotification.get(Int::class.javaPrimitiveType!!) as Int
            enabled = if (checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) as Int == AppOpsManager.MODE_ALLOWED) {
                1
            } else {
                -1
            }
        } catch (e: Exception) {
            LogFacade.error("NotificationUtil", "areNotificationsEnabledKitKat catch exception, e = $e")
        }

        return enabled
    }

    /**
     * Public interface.
     */

    @JvmStatic
    fun showNotification(notification: Notification, notifyId: Int, clearBefore: Boolean = true) {
        // Channels must exist before notify on Android O and later, so every post runs
        // registration first; after the first run it returns at once.
        createNotificationChannels()

        LogFacade.info("NotificationUtil", "showNotification, notification = $notification, notifyId = $notifyId")
        try {
            val context = AppContext.getAppContext()
            // If the context or the manager is null, the cancel and notify calls are skipped
            // without any error.
            val notificationManager = context?.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager

            // With clearBefore true, the default, a notification already shown under notifyId is
            // cancelled first, so the new one is posted fresh instead of updating it.
            if (clearBefore) {
                notificationManager?.cancel(notifyId)
            }

            notificationManager?.notify(notifyId, notification)

        } catch (e: Exception) {
            LogFacade.error("NotificationUtil", "showNotification catch exception, e = $e")
        }
    }

    @JvmStatic
    fun showNotificationNoClear(notification: Notification, id: Int) {
        // Posts without cancelling first, so an existing notification with the same id is updated
        // in place.
        showNotification(notification, id, false)
    }

    fun openNotificationSettings() {
        val intent = Intent()
        // On O and later this opens the app's details settings screen via a package URI. Older
        // versions use the notification-settings action with package and uid extras.
        // FLAG_ACTIVITY_NEW_TASK is only added on the O branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.fromParts("package", AppInfoUtils.getPackageName(), null)
        } else {
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("app_package", AppInfoUtils.getPackageName())
            intent.putExtra("app_uid", AppContext.getAppContext().applicationInfo.uid)
        }

        // The intent starts only if some activity can resolve it and a top activity exists;
        // otherwise the call does nothing.
        if (AppContext.getAppContext() != null && intent.resolveActivity(AppContext.getAppContext().packageManager) != null) {
            AppContext.getTopActivity()?.startActivity(intent)
        }
    }

    fun clearNotification(notifyId: Int) {
        LogFacade.info("NotificationUtil", "clearNotification, notifyId = $notifyId")
        try {
            val context = AppContext.getAppContext()
            val notificationManager = context?.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
            notificationManager?.cancel(notifyId)
        } catch (e: Exception) {
            LogFacade.error("NotificationUtil", "clearNotification catch exception, e = $e")
        }
    }

    fun clearAllNotifications() {
        LogFacade.info("NotificationUtil", "clearAllNotification.")
        try {
            val context = AppContext.getAppContext()
            val notificationManager = context?.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
            notificationManager?.cancelAll()
        } catch (e: Exception) {
            LogFacade.error("NotificationUtil", "clearAllNotification catch exception, e = $e")
        }
    }

    /**
     * Notification channels.
     */

    const val CHANNEL_ID_MESSAGE = "message"
    const val CHANNEL_ID_EVENT = "event"
    const val CHANNEL_ID_LOW_PRIORITY = "low_priority"

    /**
     * Set after the first attempt even if creation threw, so a failed registration is not retried
     * while this object lives.
     */
    private var _channelsCreated = false
    private fun createNotificationChannels() {
        if (_channelsCreated) {
            return
        }

        // Channels only exist from API 26, so older devices just mark the work as done.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            _channelsCreated = true
            return
        }

        try {
            val context = AppContext.getAppContext()
            val notificationManager = context?.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager

            // message
            NotificationChannel(
                CHANNEL_ID_MESSAGE,
                ResourceUtils.getString(R.string.cx),
                NotificationManager.IMPORTANCE_DEFAULT
            ).apply {
                enableLights(true)
                lightColor = Color.GREEN
                enableVibration(true)
                lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                setShowBadge(true)

                // Registering an ID that already exists does not reset the user's settings for
                // that channel, so running this on each launch is harmless.
                notificationManager?.createNotificationChannel(this)
            }

            // event
            NotificationChannel(
                CHANNEL_ID_EVENT,
                ResourceUtils.getString(R.string.cw),
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                enableLights(true)
                lightColor = Color.GREEN
                enableVibration(true)
                lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                setShowBadge(true)

                notificationManager?.createNotificationChannel(this)
            }

            // low priority
            NotificationChannel(
                CHANNEL_ID_LOW_PRIORITY,
                ResourceUtils.getString(R.string.cw),
                NotificationManager.IMPORTANCE_LOW
            ).apply {
                // Unlike the other two channels, this one enables no lights or vibration and uses
                // IMPORTANCE_LOW.
                lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                setShowBadge(true)

                notificationManager?.createNotificationChannel(this)
            }

        } catch (e: Exception) {
            LogFacade.error("NotificationUtil", "checkCreateNotificationChannel catch exception, e = $e")
        }

        _channelsCreated = true
    }

    /**
     * IM
     */

    fun buildImGroupKey(uid: Long?): String {
        // A string template prints a null uid as "null", which gives ".im.null".
        return ".im.$uid"
    }

    fun uidToNotifyId(uid: Long?): Int {
        // toInt keeps only the low 32 bits. For example, uid 4294967301 (2^32 + 5) maps to 5, and
        // a null uid maps to 1.
        return uid?.toInt() ?: 1
    }

    fun buildCardGroupChatKey(chatId: Long): String {
        return ".im.cardgroupchat.$chatId"
    }

    fun chatIdToNotifyId(chatId: Long?): Int {
        // Uses the same truncation and null-to-1 rule as uidToNotifyId, so a chat id and a uid
        // with equal low 32 bits share a notification id.
        return chatId?.toInt() ?: 1
    }

    fun clearImNotificationsByUid(uid: Long?) {
        // A null uid clears nothing, rather than clearing notification id 1.
        if (uid != null) {
            clearImNotifications(uidToNotifyId(uid))
        }
    }

    fun clearCardGroupChatNotifications(chatId: Long?) {
        LogFacade.info("NotificationUtil", "clearIMCardGroupChatNotifications: chatId = $chatId")
        if (chatId != null) {
            clearImNotifications(chatIdToNotifyId(chatId))
        }
    }

    //私信和群聊通知都清掉
    fun clearImNotifications(groupId: Int) {
        LogFacade.info("NotificationUtil", "clearImNotifications: groupId = $groupId")
        val context = AppContext.getAppContext()
        val notificationManager = context?.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager ?: return
        // activeNotifications needs API 23, so below that nothing is cleared.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return
        }
        val activeNotifications: Array<StatusBarNotification> = notificationManager.activeNotifications

        var groupKey = ""
        // The first active notification with a matching id supplies the group key. The second loop
        // then cancels every active notification in that group, including ones posted under other
        // ids.
        for (notification in activeNotifications) {
            if (notification.id == groupId) {
                groupKey = notification.groupKey
                break
            }
        }

        LogFacade.info("NotificationUtil", "clearImNotifications: groupKey = $groupKey")

        for (notification in activeNotifications) {
            if (notification.groupKey == groupKey) {
                LogFacade.info("NotificationUtil", "clearImNotifications: notification.id = ${notification.id}")
                notificationManager.cancel(notification.id)
            }
        }
    }

}
