/*
 * Hands the notification permission guide to the GuideDialogService found through ServiceLocator.
 * The main popup queue advances on dismiss, or at once when the service is missing or tryShow does
 * not return true.
 */
package sg.bigo.fire.mainpage.popup

import android.content.Context
import push.GuideDialogService as AbTestService
import sg.bigo.fire.component.mainpopup.MainPopupManager
import sg.bigo.fire.component.mainpopup.PopupPriority
import services.ServiceLocator
import zj.MainPopup

/**
 * 进入首页弹窗
 *
 */
class NotificationPermissionGuidePopup : MainPopup {
    override fun show(context: Context) {
        val isShow = ServiceLocator.getService(AbTestService::class.java)
            ?.tryShow(0) {
                MainPopupManager.showNextPopup(context)
            }

        if (isShow != true) {
            MainPopupManager.showNextPopup(context)
        }
    }

    override fun priority(): Int {
        return PopupPriority.OPEN_NOTIFICATION_PERMISSION_GUIDE.priority
    }
}
