/*
 * Placeholder list item that reports the R.layout.fl layout id as its view type at every position.
 */
package app.follow

import app.ui.item.ItemTypeProvider
import sg.bigo.fire.R
import sg.bigo.fire.message.constant.FollowEmptyErrorType

class FollowEmptyItem (type: FollowEmptyErrorType): ItemTypeProvider{

    override fun getItemType(position: Int): Int {
        return R.layout.fl
    }
}
