/*
 * List item with no fields; its view type is always R.layout.c7.
 */
package ui.card

import app.ui.item.ItemTypeProvider
import sg.bigo.fire.R

class GiftCardItem() : ItemTypeProvider {
    override fun getItemType(position: Int): Int {
        return R.layout.c7
    }
}
