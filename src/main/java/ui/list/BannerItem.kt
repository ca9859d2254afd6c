/*
 * A list row that holds a list of banner entries and reports item type 2 at every position.
 */
package ui.list

import app.moment2.BannerInfo
import app.ui.item.ItemTypeProvider

class BannerItem(
    var items: List<BannerInfo>? = null
) : ItemTypeProvider {
    override fun getItemType(position: Int): Int = 2
}
