/*
 * Delegates to GuideDialogService, looked up through ServiceLocator, to check notification
 * permission with 0 as its first argument and the given dismissCallback.
 */
package popup2

import push.GuideDialogService
import services.ServiceLocator
import sg.bigo.fire.component.mainpopup.BasePopup
import sg.bigo.fire.component.mainpopup.PopupPriority

class NotificationPermissionGuidePopup : BasePopup() {

    private val priority = PopupPriority.OPEN_NOTIFICATION_PERMISSION_GUIDE.priority

    override fun getPriority(): Int = priority

    override val isValid: Boolean
        get() = false

    override fun showDialog(dismissCallback: () -> Unit): Boolean {
        val service = ServiceLocator.get(GuideDialogService::class.java)
        // Returns false, meaning not shown, when no service is registered, and otherwise passes on
        // the service's own result.
        return service?.checkNotificationPermission(0, dismissCallback) ?: false
    }

    override fun toString() =
        "NotificationPermissionGuidePopup[priority:${getPriority()}, createTime:${createdAt}]"
}
