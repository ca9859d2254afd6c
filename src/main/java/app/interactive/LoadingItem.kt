/*
 * Footer list item that always reports the footer delegate's layout id.
 */
package app.interactive

import app.ui.item.ItemTypeProvider
import interaction.ui.FooterItemDelegate

class LoadingItem : ItemTypeProvider {
    override fun getItemType(position: Int): Int {
        return FooterItemDelegate.layoutId
    }
}
