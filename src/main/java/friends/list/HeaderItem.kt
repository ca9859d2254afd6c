/*
 * List item whose type is the placeholder card layout resource at every position.
 */
package friends.list

import app.contactcard.PlaceholderCardAdapter
import app.ui.item.ItemTypeProvider

class HeaderItem : ItemTypeProvider {

    override fun getItemType(position: Int): Int =
        PlaceholderCardAdapter.layoutRes
}
