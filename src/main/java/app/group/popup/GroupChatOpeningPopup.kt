/*
 * Main-popup entry that shows the group chat start dialog for one card's group info, at a fixed
 * priority and always valid.
 */
package app.group.popup

import androidx.fragment.app.FragmentActivity
import app.util7.AppContext
import sg.bigo.fire.component.mainpopup.BasePopup
import sg.bigo.fire.component.mainpopup.PopupPriority
import sg.bigo.fire.imserviceapi.dialog.GroupChatStartNotificationDialog
import sg.bigo.fire.socialserviceapi.social.proto.CardGroupChatInfo

class GroupChatOpeningPopup(private val groupInfo : CardGroupChatInfo) : BasePopup() {

    override fun getPriority() : Int = PopupPriority.OPEN_GROUP_CHAT_OPENING_DIALOG.priority

    override val isValid : Boolean = true

    override fun showDialog(onDismiss : () -> Unit) : Boolean {
        // When there is no top activity nothing is shown, yet true is still returned; onDismiss is
        // only handed to the dialog, never called here.
        AppContext.getTopActivity()?.let {
            GroupChatStartNotificationDialog().show((it as FragmentActivity).supportFragmentManager,
                groupInfo,onDismiss)
        }
        return true
    }

    override fun toString() = "GroupChatOpeningPopup[priority:${getPriority()}, createTime:$createdAt]"
}
