/*
 * Marks the header row, and its view type is fixed regardless of position.
 */
package app.emojipanel

import app.ui.item.ItemTypeProvider
import sg.bigo.fire.R

class EmojiHeaderItem : ItemTypeProvider{
    override fun getItemType(position: Int): Int = R.layout.d3
}
