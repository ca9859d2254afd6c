/*
 * Header row for a notification list; its view type is layout fq.
 */
package notification.item

import app.ui.item.ItemTypeProvider
import sg.bigo.fire.R

class NotificationHeaderItem : ItemTypeProvider
{
    override fun getItemType(position: Int) = R.layout.fq
}
