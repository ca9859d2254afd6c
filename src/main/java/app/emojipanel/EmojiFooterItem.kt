/*
 * Marks the footer row, and its view type ignores position.
 */
package app.emojipanel

import app.ui.item.ItemTypeProvider
import sg.bigo.fire.R

class EmojiFooterItem : ItemTypeProvider{
    override fun getItemType(position: Int): Int = R.layout.d4
}
