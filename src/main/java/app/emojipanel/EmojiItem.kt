/*
 * Wraps one emoji for the list, with a view type that does not depend on position.
 */
package app.emojipanel

import app.emoji.Emoji
import app.ui.item.ItemTypeProvider
import sg.bigo.fire.R

class EmojiItem(val emoji: Emoji) : ItemTypeProvider{
    override fun getItemType(position: Int): Int = R.layout.d5
}
