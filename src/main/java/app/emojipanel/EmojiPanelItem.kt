/*
 * Marks the panel row, and its view type is fixed whatever the position.
 */
package app.emojipanel

import app.ui.item.ItemTypeProvider
import sg.bigo.fire.R

class EmojiPanelItem : ItemTypeProvider {
    override fun getItemType(position: Int): Int = R.layout.d6
}
