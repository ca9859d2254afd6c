package sg.bigo.fire.imservice

import android.content.Context
import android.os.RemoteException
import app.chat.MessageSdk
import app.chat3.CardGroupChatService
import app.linkd3.LbsLinkd
import app.log.LogFacade
import app.net.packet.SeqUriMessage
import app.prefs.AppPref
import app.util7.ResourceUtils
import kotlinx.coroutines.suspendCancellableCoroutine
import linkd.RequestCallback
import org.json.JSONObject
import proto.cardsource.AddCardSourceReq
import proto.cardsource.AddCardSourceRes
import proto.cardsource.GetCardSourceReq
import proto.cardsource.GetCardSourceRes
import sg.bigo.fire.R
import sg.bigo.fire.contactinfoapi.UserExtraInfo
import sg.bigo.fire.imserviceapi.bean.IMChatRecord
import sg.bigo.fire.imserviceapi.proto.PCS_BatchGetCardGroupInfoByIdsReq
import sg.bigo.fire.imserviceapi.proto.PCS_BatchGetCardGroupInfoByIdsRes
import sg.bigo.fire.imserviceapi.proto.PCS_PullCardGroupChatListReq
import sg.bigo.fire.imserviceapi.proto.PCS_PullCardGroupChatListRes
import sg.bigo.fire.imserviceapi.proto.PCS_PullGroupChatMemberListReq
import sg.bigo.fire.imserviceapi.proto.PCS_PullGroupChatMemberListRes
import sg.bigo.fire.imserviceapi.proto.PCS_PullJoinOrQuitCardGroupChatReq
import sg.bigo.fire.imserviceapi.proto.PCS_PullJoinOrQuitCardGroupChatRes
import sg.bigo.fire.imserviceapi.proto.PreviewCardInfo
import sg.bigo.fire.socialserviceapi.friends.proto.CardInfo
import sg.bigo.fire.socialserviceapi.social.proto.CardGroupChatInfo
import sg.bigo.fire.utils.GsonUtils
import sg.bigo.sdk.message.IMChatKey
import sg.bigo.sdk.message.datatype.BigoMessage
import sg.bigo.sdk.message.datatype.ChatItem
import titan.TitanSdk
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume

/**
 * The card group chats (multi-person chats opened from a friend card) and the official notice
 * chat: group infos are fetched from the server, kept in memory and written into each group's
 * chat record (extra data 9), so the conversation list can read them back offline.
 */
class IMImpl : CardGroupChatService {

    private val infos = ConcurrentHashMap<Long, CardGroupChatInfo>()
    private val members = ConcurrentHashMap<Long, MutableMap<Long, Pair<CardInfo?, UserExtraInfo?>>>()

    @Volatile
    private var listLoaded = false

    /** The official notice chat's avatar. */
    override val version: Int
        get() = R.drawable.login_ic_app

    /** The official notice chat's title. */
    override fun getCurrentUid(): String = ResourceUtils.getString(R.string.im_official_notice_title)

    /**
     * A pushed invite becomes an official notice in the notice chat: the text, the link's label
     * and its target, at the push's time (now when it has none).
     */
    @Throws(RemoteException::class)
    override fun sendCardGroupChatInvite(roomId: String?, roomName: String, roomTeamName: String?, ownerUid: Long) {
        val content = JSONObject()
            .put("msg", roomId ?: "")
            .put("extra_jump_tips", roomName)
            .put("extra_jump_url", roomTeamName ?: "")
            .toString()
        val message = MessageSdk.createMessage(OFFICIAL_CHAT_ID, ChatItem.TYPE_ONE2ONE, BigoMessage.TYPE_OFFICE, content)
        message.uid = OFFICIAL_CHAT_ID
        if (ownerUid > 0) {
            message.time = ownerUid
        }
        MessageSdk.saveMessage(message)
    }

    /** Records that the chat with [groupId] (the peer) came from friend card [uid]; the server's code. */
    override suspend fun getMemberRole(groupId: Long, uid: Long): Int? {
        val req = AddCardSourceReq().apply {
            toUid = groupId
            fromCardId = uid
        }
        return linkd().request<AddCardSourceRes>(req)?.rescode
    }

    override fun cacheCardGroupChatMember(groupId: Long, cardInfo: CardInfo?, cardUserInfo: UserExtraInfo?) {
        val uid = cardUserInfo?.userBase?.uid ?: cardInfo?.ownerUid ?: return
        members.getOrPut(groupId) { ConcurrentHashMap() }[uid] = cardInfo to cardUserInfo
    }

    override suspend fun fetchCardGroupChatInfo(groupId: Long): CardGroupChatInfo? {
        infos[groupId]?.let { return it }
        return fetchCardGroupChatInfos(listOf(groupId))?.get(groupId)
    }

    override suspend fun fetchCardGroupChatInfos(groupIds: List<Long?>?): Map<Long?, CardGroupChatInfo?>? {
        val ids = groupIds?.filterNotNull()
        if (ids.isNullOrEmpty()) return null
        val req = PCS_BatchGetCardGroupInfoByIdsReq().apply { this.groupIds = ids.toMutableList() }
        val res = linkd().request<PCS_BatchGetCardGroupInfoByIdsRes>(req)
        if (res == null || res.rescode != RES_OK) return null
        infos.putAll(res.groupInfoMap)
        return HashMap<Long?, CardGroupChatInfo?>(res.groupInfoMap)
    }

    /** The uids of the group's members, page after page until the server says it is done. */
    override suspend fun fetchCardGroupChatIds(groupId: Long): List<Long>? {
        val uids = mutableListOf<Long>()
        var score = 0L
        while (true) {
            val req = PCS_PullGroupChatMemberListReq().apply {
                groupChatId = groupId
                uid = myUid()
                this.score = score
            }
            val res = linkd().request<PCS_PullGroupChatMemberListRes>(req)
            if (res == null || res.rescode != RES_OK) return if (uids.isEmpty()) null else uids
            uids.addAll(res.uids)
            if (res.finish != 0 || res.uids.isEmpty() || res.score == score) return uids
            score = res.score
        }
    }

    override fun saveCardGroupChatInfo(groupId: Long, info: CardGroupChatInfo?) {
        if (info == null) return
        infos[groupId] = info
        MessageSdk.updateChatExtraData(
            IMChatKey(groupId, ChatItem.TYPE_GROUP),
            IMChatRecord.getKeyOfCardGroupChatInfo(),
            GsonUtils.toJson(info)
        )
    }

    override suspend fun pullJoinedCardGroupChat(groupId: Long): PCS_PullJoinOrQuitCardGroupChatRes? =
        joinOrQuit(groupId, TYPE_JOIN)

    override suspend fun pullJoinOrQuitRecord(groupId: Long): PCS_PullJoinOrQuitCardGroupChatRes? =
        joinOrQuit(groupId, TYPE_QUIT)

    /** Loads the user's group chats once a process, again whenever [force] is set. */
    override fun refreshCardGroupChatList(context: Context?, force: Boolean) {
        if (listLoaded && !force) return
        linkd().send(PCS_PullCardGroupChatListReq().apply { uid = myUid() },
            object : RequestCallback<SeqUriMessage>(PCS_PullCardGroupChatListRes::class.java) {
                override fun onResponse(res: SeqUriMessage) {
                    val list = res as PCS_PullCardGroupChatListRes
                    if (list.rescode != RES_OK) return
                    listLoaded = true
                    list.groupChatInfoList.forEach { infos[it.groupChatId] = it }
                }

                override fun onError(errorCode: Int) {
                    LogFacade.error(TAG, "refreshCardGroupChatList failed: $errorCode")
                }
            })
    }

    /** The server's record of which cards the peer [groupId] has seen from this user. */
    override suspend fun fetchPreviewCardInfos(groupId: Long): Map<Long, PreviewCardInfo?>? {
        val res = linkd().request<GetCardSourceRes>(GetCardSourceReq().apply { toUid = groupId })
        return if (res == null || res.rescode != RES_OK) null else res.cardInfoMap
    }

    override fun setCardGroupChatName(groupId: Long, cardName: String?) {
        val info = infos[groupId] ?: CardGroupChatInfo().apply { groupChatId = groupId }
        info.groupChatName = cardName
        saveCardGroupChatInfo(groupId, info)
    }

    override fun removeCardGroupChat(groupId: Long) {
        infos.remove(groupId)
        members.remove(groupId)
        MessageSdk.deleteChats(false, listOf(IMChatKey(groupId, ChatItem.TYPE_GROUP)))
    }

    override fun clearCache() {
        infos.clear()
        members.clear()
    }

    /** The info saved in the chat record, or one holding only the chat's id. */
    override fun toCardGroupChatInfo(record: IMChatRecord): CardGroupChatInfo {
        infos[record.chatId]?.let { return it }
        val saved = record.valueOfCardGroupChatInfo
        val info = if (saved.isNullOrEmpty()) null else try {
            GsonUtils.fromJson(saved, CardGroupChatInfo::class.java)
        } catch (e: RuntimeException) {
            LogFacade.error(TAG, "unreadable group info of ${record.chatId}: ${e.message}")
            null
        }
        return info?.also { infos[record.chatId] = it } ?: CardGroupChatInfo().apply { groupChatId = record.chatId }
    }

    private suspend fun joinOrQuit(groupId: Long, type: Int): PCS_PullJoinOrQuitCardGroupChatRes? {
        val req = PCS_PullJoinOrQuitCardGroupChatReq().apply {
            groupChatId = groupId
            uid = myUid()
            this.type = type
        }
        val res = linkd().request<PCS_PullJoinOrQuitCardGroupChatRes>(req)
        if (res?.rescode == RES_OK && type == TYPE_JOIN) {
            infos[groupId] = res.groupInfo
        }
        return res
    }

    private fun myUid(): Long = AppPref.instance.uid

    private fun linkd(): LbsLinkd = TitanSdk.getInstance().lbsLinkd

    /** Sends [req] and waits for its answer; null when the link reports an error. */
    private suspend inline fun <reified T : SeqUriMessage> LbsLinkd.request(req: SeqUriMessage): T? =
        suspendCancellableCoroutine { continuation ->
            send(req, object : RequestCallback<SeqUriMessage>(T::class.java) {
                override fun onResponse(res: SeqUriMessage) {
                    continuation.resume(res as? T)
                }

                override fun onError(errorCode: Int) {
                    LogFacade.error(TAG, "$req failed: $errorCode")
                    if (!continuation.isCancelled) continuation.resume(null)
                }
            })
        }

    companion object {
        private const val TAG = "IMImpl"
        private const val RES_OK = 200
        /** The official notice chat, where pushed invites are kept. */
        private const val OFFICIAL_CHAT_ID = 26198063555018752L
        private const val TYPE_JOIN = 1
        private const val TYPE_QUIT = 2
    }
}
