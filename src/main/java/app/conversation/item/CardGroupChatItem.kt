/*
 * List item pairing a group chat card's info with its chat item; its item type comes from
 * ConversationCardGroupChatBinder for any position.
 */
package app.conversation.item

import app.peldania.ConversationCardGroupChatBinder
import app.ui.item.ItemTypeProvider
import sg.bigo.fire.socialserviceapi.social.proto.CardGroupChatInfo
import sg.bigo.sdk.message.datatype.ChatItem

class CardGroupChatItem(
    var cardGroupChatInfo: CardGroupChatInfo,
    var chatItem: ChatItem
) : ItemTypeProvider {
    override fun getItemType(position: Int): Int {
        return ConversationCardGroupChatBinder.getItemType()
    }
}
