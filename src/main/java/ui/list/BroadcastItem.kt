/*
 * A list row that wraps one broadcast, together with View visibility values for its top and time
 * sections. It reports TYPE, which is 1, at every position.
 */
package ui.list

import android.view.View
import app.broadcast.BroadcastInfo
import app.ui.item.ItemTypeProvider

class BroadcastItem(
    var broadcastInfo: BroadcastInfo,
    var topLayoutVisible: Int = View.VISIBLE,
    var timeLayoutVisible: Int = View.GONE,
    // accepted but not stored
    cardType: Int = 0
) : ItemTypeProvider {

    override fun getItemType(position: Int): Int = TYPE

    companion object {
        const val TYPE = 1
    }
}
