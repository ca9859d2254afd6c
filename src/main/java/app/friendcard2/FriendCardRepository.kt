/*
 * Suspend-based data source for friend cards: paged feeds, card info by pull type or by a uid
 * list, the feature switch, friendship checks, openId-to-uid conversion, saving a card and reading
 * a card's status. Every member is a suspend function, so callers must invoke it from a coroutine.
 */
package app.friendcard2

import sg.bigo.fire.socialserviceapi.friends.proto.CardInfo
import sg.bigo.fire.socialserviceapi.friends.proto.CardInfoEx
import sg.bigo.fire.socialserviceapi.friends.proto.FriendCardFeedInfo

interface FriendCardRepository{

    suspend fun getFriendCardFeeds(page: Int): Pair<Int, List<FriendCardFeedInfo>>

    suspend fun getCardInfoMap(pullType: Int): Pair<Int, Map<Long, CardInfo>>

    //是否打开朋友圈大开关
    suspend fun isFeatureEnabled(): Boolean

    suspend fun fetchCardInfos(uids:List<Long>): Map<Long, CardInfo>?

    suspend fun isFriend(uid: Long):Boolean

    suspend fun convertToUid(openId:String): Long

    suspend fun saveCardInfo(card: CardInfoEx): Int?

    suspend fun getCardStatus(uid:Long): Int?

}
