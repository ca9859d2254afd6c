/*
 * Header list row that reports ContactEditCardAdapter.layoutId as its type at any position.
 */
package friendslist

import app.ui.item.ItemTypeProvider
import social.card.adapters.ContactEditCardAdapter

class FriendsHeaderItem : ItemTypeProvider {
    override fun getItemType(position: Int): Int {
        return ContactEditCardAdapter.layoutId
    }
}
