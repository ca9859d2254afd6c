/*
 * Suspending data-access contract for friend cards: paged friend and feed listings, inserting feed
 * cards, a group-membership lookup, checking and removing a friendship, and an unread count.
 */
package app.friendcard3

import sg.bigo.fire.socialserviceapi.friends.proto.FriendCardFeedInfo
import sg.bigo.fire.socialserviceapi.social.proto.CheckIsGroupMemberRes
import friendcard.FriendCardPage

interface FriendCardRepository {

    suspend fun fetchFriendList(pullStatus: Long, limit: Int): FriendCardPage?

    suspend fun fetchFeedPage(count: Int): FriendCardPage?

    suspend fun insertFeedCards(feedCards: List<FriendCardFeedInfo>): Int

    suspend fun fetchSocialInfo(targetUId: Long): CheckIsGroupMemberRes?

    suspend fun checkFriendship(uid: Long, targetUid: Long): Boolean?

    suspend fun removeFriend(uid: Long, targetUid: Long): Boolean

    suspend fun getUnreadCount(): Int
}
