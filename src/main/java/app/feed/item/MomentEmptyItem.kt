/*
 * Feed list item that carries a uid and always reports UserLabelAdapter.LAYOUT_ID as its view
 * type.
 */
package app.feed.item

import app.ui.item.ItemTypeProvider
import ui.school.UserLabelAdapter

class MomentEmptyItem(val uid: Long) : ItemTypeProvider {
    override fun getItemType(position: Int): Int {
        return UserLabelAdapter.LAYOUT_ID
    }
}
