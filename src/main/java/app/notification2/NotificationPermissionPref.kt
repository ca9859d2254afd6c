/*
 * Private preferences table, reached through one shared instance, that records whether the main
 * page entry was shown, whether the user followed someone, and when the dialog was last shown.
 */
package app.notification2

import android.content.Context
import app.prefs.BasePreferences

class NotificationPermissionPref : BasePreferences() {

    companion object {
        private val instance: NotificationPermissionPref = NotificationPermissionPref()
        fun getInstance(): NotificationPermissionPref {
            return instance
        }
    }

    override fun getTableName() = "notification_permission_condition_sp"
    override fun getMode() = Context.MODE_PRIVATE
    override fun getTag() = "NotificationPermissionConditionPref"

    // the argument after the key and value is the stored type's code: 1 Long, 4 Boolean
    fun setHasShownEnterMainPage(value: Boolean) {
        put("key_has_show_enter_main_page", value, 4, 0, 0)
    }

    fun hasShownEnterMainPage(): Boolean {
        // Returns false when the key was never written; the Boolean cast depends on reading with
        // the same code 4 used in the write.
        return get("key_has_show_enter_main_page", false, 4, 0) as Boolean
    }

    fun setHasFollowedUser(value: Boolean) {
        put("key_has_followed_user", value, 4, 0, 0)
    }

    fun hasFollowedUser(): Boolean {
        // Same pattern as above: false until setHasFollowedUser stores a value.
        return get("key_has_followed_user", false, 4, 0) as Boolean
    }

    fun setLastDialogShowTime(time: Long) {
        put("key_last_dialog_show_time", time, 1, 0, 0)
    }

    fun getLastDialogShowTime(): Long {
        // Returns 0L when no time has been stored yet; the Long cast matches code 1 used by the
        // setter.
        return get("key_last_dialog_show_time", 0L, 1, 0) as Long
    }
}
