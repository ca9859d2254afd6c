/*
 * List item whose type is always the show-more card layout resource.
 */
package friends.list

import app.contactcard.ShowMoreCardAdapter
import app.ui.item.ItemTypeProvider

class FooterItem : ItemTypeProvider {

    override fun getItemType(position: Int): Int = ShowMoreCardAdapter.layoutRes

}
