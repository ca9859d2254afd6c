/*
 * List row wrapping one FriendsInfo in the mutable info field, always typed as
 * SocialCardAdapter.layoutId.
 */
package friendslist

import app.ui.item.ItemTypeProvider
import sg.bigo.fire.socialserviceapi.friends.model.FriendsInfo
import social.card.adapters.SocialCardAdapter

class FriendsInfoItem(data: FriendsInfo) : ItemTypeProvider {

    var info: FriendsInfo = data

    override fun getItemType(position: Int): Int {
        return SocialCardAdapter.layoutId
    }
}
