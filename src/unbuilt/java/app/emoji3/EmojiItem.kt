/*
 * List item that wraps an Emoji and always reports one fixed layout as its view type, whatever the
 * position.
 */
package app.emoji3

import app.emoji.Emoji
import app.ui.item.ItemTypeProvider
import sg.bigo.fire.R

class EmojiItem(val emoji: Emoji) : ItemTypeProvider {
    override fun getItemType(position: Int): Int {
        return R.layout.df
    }
}
