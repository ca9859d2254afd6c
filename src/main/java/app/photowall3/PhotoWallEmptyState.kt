/*
 * Holds the placeholder row's loading and empty flags; its item type is PhotoWallEmptyHolder's
 * layout id.
 */
package app.photowall3

import app.ui.item.ItemTypeProvider

class PhotoWallEmptyState : ItemTypeProvider {
  var loading: Boolean = false
  var empty: Boolean = false

  override fun getItemType(position: Int): Int {
    return PhotoWallEmptyHolder.getLayoutId()
  }
}
