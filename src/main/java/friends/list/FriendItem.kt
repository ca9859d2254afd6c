/*
 * List item that wraps one friend's info and takes the social card layout as its type at any
 * position.
 */
package friends.list

import app.contactcard.SocialCardAdapter
import app.ui.item.ItemTypeProvider
import sg.bigo.fire.socialserviceapi.friends.model.FriendsInfo

class FriendItem(
    val friendsInfo: FriendsInfo
) : ItemTypeProvider {

    override fun getItemType(position: Int): Int = SocialCardAdapter.layoutRes
}
