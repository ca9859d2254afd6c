/*
 * Footer list row whose item type is always PublishCardAdapter.layoutId.
 */
package friendslist

import app.ui.item.ItemTypeProvider
import social.card.adapters.PublishCardAdapter

class FriendsFooterItem : ItemTypeProvider {

    override fun getItemType(position: Int): Int {
        return PublishCardAdapter.layoutId
    }
}
