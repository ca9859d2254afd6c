/*
 * List item wrapping one InteractiveModel, with the message delegate's layout id as its view type.
 */
package app.interactive

import app.ui.item.ItemTypeProvider
import interaction.ui.InteractionMessageDelegate

class InteractiveItem(val model: InteractiveModel) : ItemTypeProvider {

    override fun getItemType(position: Int): Int {
        return InteractionMessageDelegate.layoutId
    }

}
