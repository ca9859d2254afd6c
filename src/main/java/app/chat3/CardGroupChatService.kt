/*
 * Declares the card group chat operations that callers depend on: invites, member roles, group
 * info lookups one at a time or in batches, join and quit records, preview cards, renaming,
 * removal and cache upkeep. The lookup and pull members are suspend functions, so they must be
 * called from a coroutine.
 */
package app.chat3

import android.content.Context
import android.os.RemoteException
import sg.bigo.fire.contactinfoapi.UserExtraInfo
import sg.bigo.fire.imserviceapi.bean.IMChatRecord
import sg.bigo.fire.imserviceapi.proto.PCS_PullJoinOrQuitCardGroupChatRes
import sg.bigo.fire.imserviceapi.proto.PreviewCardInfo
import sg.bigo.fire.socialserviceapi.friends.proto.CardInfo
import sg.bigo.fire.socialserviceapi.social.proto.CardGroupChatInfo

interface CardGroupChatService {
    /**
     * Java callers must catch RemoteException; Kotlin callers are not forced to.
     */
    @Throws(RemoteException::class)
    fun sendCardGroupChatInvite(roomId: String?, roomName: String, roomTeamName: String?, ownerUid: Long)
    suspend fun getMemberRole(groupId: Long, uid: Long): Int?
    fun cacheCardGroupChatMember(groupId: Long, cardInfo: CardInfo?, cardUserInfo: UserExtraInfo?)
    suspend fun fetchCardGroupChatInfo(groupId: Long): CardGroupChatInfo?
    suspend fun fetchCardGroupChatInfos(groupIds: List<Long?>?): Map<Long?, CardGroupChatInfo?>?
    suspend fun fetchCardGroupChatIds(groupId: Long): List<Long>?
    fun saveCardGroupChatInfo(groupId: Long, info: CardGroupChatInfo?)
    suspend fun pullJoinedCardGroupChat(groupId: Long): PCS_PullJoinOrQuitCardGroupChatRes?
    suspend fun pullJoinOrQuitRecord(groupId: Long): PCS_PullJoinOrQuitCardGroupChatRes?
    fun refreshCardGroupChatList(context: Context?, force: Boolean)
    suspend fun fetchPreviewCardInfos(groupId: Long): Map<Long, PreviewCardInfo?>?
    fun setCardGroupChatName(groupId: Long, cardName: String?)
    fun removeCardGroupChat(groupId: Long)
    fun getCurrentUid(): String
    fun clearCache()
    val version: Int
    fun toCardGroupChatInfo(record: IMChatRecord): CardGroupChatInfo
}
