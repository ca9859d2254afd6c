/*
 * Wraps a mutable FollowInfo as a list item whose view type is the R.layout.fk layout id at every
 * position.
 */
package app.follow

import app.ui.item.ItemTypeProvider
import sg.bigo.fire.R

class FollowCardItem (var followInfo: FollowInfo) : ItemTypeProvider{

    override fun getItemType(position: Int): Int {
        return R.layout.fk
    }

    override fun toString(): String {
        return " FollowCardItemData{" +
                "followInfo=" + followInfo +
                '}'
    }
}
