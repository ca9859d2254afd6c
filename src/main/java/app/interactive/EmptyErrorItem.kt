/*
 * List item whose view type is the header delegate's layout id at every position.
 */
package app.interactive

import app.ui.item.ItemTypeProvider
import interaction.ui.HeaderItemDelegate
import sg.bigo.fire.message.constant.InteractiveEmptyErrorType

class EmptyErrorItem(type: InteractiveEmptyErrorType): ItemTypeProvider {
    override fun getItemType(position: Int): Int {
        return HeaderItemDelegate.layoutId
    }
}
