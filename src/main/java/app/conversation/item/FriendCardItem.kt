/*
 * A list item with no data whose type, for any position, is FriendCardBinder's item type.
 */
package app.conversation.item

import app.peldania.FriendCardBinder
import app.ui.item.ItemTypeProvider

class FriendCardItem : ItemTypeProvider {
    override fun getItemType(position: Int): Int {
        return FriendCardBinder.getItemType()
    }
}
