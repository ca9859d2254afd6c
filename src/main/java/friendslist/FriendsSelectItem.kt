/*
 * List row carrying a selected number, typed as FooterStatusAdapter.layoutId whatever the
 * position.
 */
package friendslist

import app.ui.item.ItemTypeProvider
import social.card.adapters.FooterStatusAdapter

class FriendsSelectItem : ItemTypeProvider {

    var selected: Int = 0

    companion object {}

    override fun getItemType(position: Int): Int {
        return FooterStatusAdapter.layoutId
    }
}
