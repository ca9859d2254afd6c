/*
 * A list item with no data that always reports MyGroupChatBinder's item type, whatever the
 * position.
 */
package app.conversation.item

import app.peldania.MyGroupChatBinder
import app.ui.item.ItemTypeProvider

class MyGroupChatItem : ItemTypeProvider {
    override fun getItemType(position: Int): Int {
        return MyGroupChatBinder.getItemType()
    }
}
