/*
 * Describes one share channel row, with its icon resource, label and channel type; the item type
 * is always R.layout.ht.
 */
package app.photowall.share

import app.ui.item.ItemTypeProvider
import sg.bigo.fire.R
import sg.bigo.fire.photowall.share.dialog.bean.ShareChannelType

data class ShareBean(
  val iconId: Int,
  val name: String,
  val channelType: ShareChannelType
) : ItemTypeProvider {
  override fun getItemType(position: Int): Int = R.layout.ht
}
