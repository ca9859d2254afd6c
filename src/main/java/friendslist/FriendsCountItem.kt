/*
 * List row holding a count, typed as OnlineStatusAdapter.layoutId at every position.
 */
package friendslist

import app.ui.item.ItemTypeProvider
import social.card.adapters.OnlineStatusAdapter

class FriendsCountItem : ItemTypeProvider {

    var count: Int = 0

    override fun getItemType(position: Int): Int {
        return OnlineStatusAdapter.layoutId
    }
}
