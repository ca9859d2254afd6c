/*
 * Offers a one-time friend card guide animation as one step of the main page popup queue. show
 * asks showFriendCardGuide to display the guide. When the guide is displayed, the queue moves on
 * from its dismiss callback; otherwise the queue moves on at once. The guide appears only when the
 * card config type is "1", the top activity is a live BaseActivity, and PopupRecord has not yet
 * marked the guide as shown.
 */
package sg.bigo.fire.mainpage.popup

import android.content.Context
import android.text.TextUtils
import dr.PopupRecord
import pq.CardConfig
import sg.bigo.fire.component.BaseActivity
import sg.bigo.fire.component.mainpopup.MainPopupManager
import sg.bigo.fire.component.mainpopup.PopupPriority
import sg.bigo.fire.friends.browse.dialog.FriendsGuideAnimation
import zj.MainPopup
import zh.ActivityTracker
import zt.Logger

class FriendCardGuidePopup : MainPopup {
    override fun show(context: Context) {
        val isShow = showFriendCardGuide {
            MainPopupManager.showNextPopup(context)
        }

        if (!isShow) {
            MainPopupManager.showNextPopup(context)
        }
    }

    override fun priority(): Int {
        return PopupPriority.OPEN_FRIEND_CARD_GUIDE.priority
    }

    fun showFriendCardGuide(onDismiss: () -> Unit): Boolean {
        val type = CardConfig.cardType()
        if (!TextUtils.equals("1", type)) {
            return false
        }

        var context = ActivityTracker.getTopActivity()
        if (context !is BaseActivity || context.isFinishedOrFinishing) {
            Logger.warn(
                "UpdateSchoolInfoPopup",
                "checkNotificationPermission(), context is illegal, activity = $context, ignore."
            )
            return false
        }

        val vm = PopupRecord
        if (!vm.isFriendCardGuideShown()) {
            val dialog = FriendsGuideAnimation()
            dialog.show(context.supportFragmentManager, onDismiss)

            // Marking the guide as shown right after opening it keeps later queue runs from
            // showing it again.
            vm.setFriendCardGuideShown(true)
            return true
        }
        return false
    }

}
