/*
 * Groups friend items with header, footer and empty-state items, each of which may be null.
 */
package friends.list

import app.ui.item.ItemTypeProvider

class FriendsSection {

    var items: MutableList<FriendItem> = ArrayList()

    var headerItem: ItemTypeProvider? = null

    var footerItem: ItemTypeProvider? = null

    var emptyItem: ItemTypeProvider? = null
}
