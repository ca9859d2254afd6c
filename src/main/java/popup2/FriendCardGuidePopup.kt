/*
 * Shows the friend card guide at most once per user preference store. showDialog requires the
 * fireCard setting to be exactly "1", a live BaseActivity on top and an unset hasUsedFriendCard
 * flag, then shows the guide and sets the flag. A true return means the guide was shown and
 * dismissCallback was handed to it, and false means nothing was shown.
 */
package popup2

import android.text.TextUtils
import app.log.LogFacade
import app.prefs.UserPrefs
import app.settings2.SettingsConfig
import sg.bigo.fire.component.BaseActivity
import sg.bigo.fire.component.mainpopup.BasePopup
import sg.bigo.fire.component.mainpopup.PopupPriority
import sg.bigo.fire.friends.guide.FriendCardGuide
import app.util7.AppContext

class FriendCardGuidePopup : BasePopup() {

    private val priority = PopupPriority.OPEN_FRIEND_CARD_GUIDE.priority

    override fun getPriority() = priority

    override val isValid: Boolean
        get() = false

    override fun showDialog(dismissCallback: () -> Unit): Boolean {
        val fireCard = SettingsConfig.instance.fireCard
        // TextUtils.equals treats a null setting as unequal to "1", so null or any other value
        // turns the guide off.
        if (!TextUtils.equals("1", fireCard)) {
            return false
        }

        val activity = AppContext.getTopActivity()
        if (activity !is BaseActivity || activity.isFinishedOrFinishing()) {
            LogFacade.info(TAG, "showDialog -> context is illegal, activity = $activity, ignore.")
            return false
        }
        if (!UserPrefs.INSTANCE.hasUsedFriendCard) {
            FriendCardGuide().show((activity as BaseActivity).supportFragmentManager, dismissCallback)
            // The flag is set right after show rather than on dismiss, so the guide counts as used
            // as soon as it appears.
            UserPrefs.INSTANCE.hasUsedFriendCard = true
            return true
        }
        return false
    }

    override fun toString() =
        "FriendCardGuidePopup[priority:${getPriority()}, createTime:${createdAt}]"

    companion object {
        private const val TAG = "FriendCardGuidePopup"
    }
}
