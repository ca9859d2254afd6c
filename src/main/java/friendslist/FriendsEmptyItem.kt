/*
 * Empty-state list row whose item type is always PublishEntryAdapter.layoutId.
 */
package friendslist

import app.ui.item.ItemTypeProvider
import social.card.adapters.PublishEntryAdapter

class FriendsEmptyItem : ItemTypeProvider {

    override fun getItemType(position: Int): Int {
        return PublishEntryAdapter.layoutId
    }
}
