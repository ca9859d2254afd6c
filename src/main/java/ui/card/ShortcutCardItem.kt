/*
 * List item with no fields; its view type is always R.layout.c8.
 */
package ui.card

import app.ui.item.ItemTypeProvider
import sg.bigo.fire.R

class ShortcutCardItem() : ItemTypeProvider {
    override fun getItemType(position: Int): Int {
        return R.layout.c8
    }
}
