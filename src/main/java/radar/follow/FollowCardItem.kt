/*
 * Wraps a FollowInfo as a list item whose view type is always R.layout.hw, whatever the position.
 */
package radar.follow

import app.ui.item.ItemTypeProvider
import sg.bigo.fire.R

class FollowCardItem(val followInfo: FollowInfo) : ItemTypeProvider {
    override fun getItemType(position: Int): Int {
        return R.layout.hw;
    }

    override fun toString(): String {
        return " FollowCardItemData{followInfo=${followInfo}}";
    }

}
