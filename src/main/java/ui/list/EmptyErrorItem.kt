/*
 * A list row that carries a BroadcastEmptyErrorType and reports item type 0 at every position.
 */
package ui.list

import app.ui.item.ItemTypeProvider
import sg.bigo.fire.broadcast.view.BroadcastEmptyErrorType

class EmptyErrorItem(
    val type: BroadcastEmptyErrorType
) : ItemTypeProvider {
    override fun getItemType(position: Int): Int = 0
}
