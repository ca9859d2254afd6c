/*
 * Row wrapping one BigoMessage; as a data class it compares by message; view type fp.
 */
package notification.item

import app.ui.item.ItemTypeProvider
import sg.bigo.fire.R
import sg.bigo.sdk.message.datatype.BigoMessage

data class NotificationItemData(val msg: BigoMessage) : ItemTypeProvider
{
    override fun getItemType(position: Int) = R.layout.fp
}
