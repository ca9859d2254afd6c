/*
 * Pairs a user's base info with a chat item for the conversation list; its item type comes from
 * ConversationBinder for every position.
 */
package app.conversation.item

import app.ui.item.ItemTypeProvider
import sg.bigo.fire.contactinfoapi.UserBaseInfo
import sg.bigo.fire.im.conversation.binder.ConversationBinder
import sg.bigo.sdk.message.datatype.ChatItem

class UserChatItem(
    var userInfo: UserBaseInfo,
    var chatItem: ChatItem
) : ItemTypeProvider {
    override fun getItemType(position: Int): Int {
        return ConversationBinder.getItemType()
    }
}
