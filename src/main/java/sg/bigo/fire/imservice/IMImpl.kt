package sg.bigo.fire.imservice

import android.content.Context
import android.os.RemoteException
import androidx.fragment.app.FragmentActivity
import app.chat.GroupChatManager
import app.chat.MessageSdk
import app.chat.database.ImThreads
import app.chat3.CardGroupChatMessageFactory
import app.chat3.CardGroupChatService
import app.group.popup.GroupChatOpeningPopup
import app.log.LogFacade
import app.net.packet.SeqUriMessage
import app.prefs.AppPref
import app.util7.AppContext
import app.util7.ThreadUtils
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import coroutine.AppScope
import linkd.ProtoCallback
import linkd.RequestCallback
import org.json.JSONObject
import proto.cardsource.AddCardSourceReq
import proto.cardsource.AddCardSourceRes
import proto.cardsource.GetCardSourceReq
import proto.cardsource.GetCardSourceRes
import sg.bigo.fire.R
import sg.bigo.fire.component.mainpopup.MainPopupManagerNew
import sg.bigo.fire.contactinfoapi.UserExtraInfo
import sg.bigo.fire.imserviceapi.bean.IMChatRecord
import sg.bigo.fire.imserviceapi.bean.IMConstant
import sg.bigo.fire.imserviceapi.proto.PCS_BatchGetCardGroupInfoByIdsReq
import sg.bigo.fire.imserviceapi.proto.PCS_BatchGetCardGroupInfoByIdsRes
import sg.bigo.fire.imserviceapi.proto.PCS_CardGroupChatPushEvent
import sg.bigo.fire.imserviceapi.proto.PCS_PullCardGroupChatListReq
import sg.bigo.fire.imserviceapi.proto.PCS_PullCardGroupChatListRes
import sg.bigo.fire.imserviceapi.proto.PCS_PullGroupChatMemberListReq
import sg.bigo.fire.imserviceapi.proto.PCS_PullGroupChatMemberListRes
import sg.bigo.fire.imserviceapi.proto.PCS_PullJoinOrQuitCardGroupChatReq
import sg.bigo.fire.imserviceapi.proto.PCS_PullJoinOrQuitCardGroupChatRes
import sg.bigo.fire.imserviceapi.proto.PreviewCardInfo
import sg.bigo.fire.ipc.YYGlobals
import sg.bigo.fire.ipc.YYServiceUnboundException
import sg.bigo.fire.socialserviceapi.friends.proto.CardInfo
import sg.bigo.fire.socialserviceapi.social.proto.CardGroupChatInfo
import sg.bigo.fire.utils.GsonUtils
import sg.bigo.sdk.message.IMChatKey
import sg.bigo.sdk.message.datatype.BigoMessage
import titan.TitanSdk

/**
 * The card group chats: a chat of type 2 whose id is the group id. Its group info is kept as JSON
 * in the chat record's extra data slot 9 and in a memory cache; the server is asked over linkd
 * (list 159150, batch info 161198, members 159662, join/quit 160174, card source 0x65ae/0x67ae) and
 * pushes group changes on 162222.
 */
class IMImpl : CardGroupChatService {

    companion object {
        private const val TAG = "IMImpl"
        private const val CHAT_TYPE_CARD_GROUP: Byte = 2
        private const val JOIN = 1
        private const val QUIT = 2

        private val groupInfos = ConcurrentHashMap<Long, CardGroupChatInfo>()
        private val pushRegistered = AtomicBoolean(false)

        /**
         * An opened group (status 1) is stored and announced by the opening popup on the main page.
         */
        private val groupPush = object : ProtoCallback<PCS_CardGroupChatPushEvent>(PCS_CardGroupChatPushEvent::class.java) {
            override fun onPush(push: PCS_CardGroupChatPushEvent) {
                val info = push.groupInfo
                LogFacade.info(TAG, "card group chat push: $info")
                groupInfos[info.groupChatId] = info
                ImThreads.runOnImThread { saveToChat(info.groupChatId, info) }
                if (info.status != 1) return
                ThreadUtils.runOnMainThread {
                    val top = AppContext.getTopActivity() as? FragmentActivity ?: return@runOnMainThread
                    MainPopupManagerNew.addPopup(top, GroupChatOpeningPopup(info))
                    MainPopupManagerNew.resumePopup(top)
                }
            }
        }

        private fun saveToChat(groupId: Long, info: CardGroupChatInfo) {
            MessageSdk.updateChatExtraData(
                IMChatKey(groupId, CHAT_TYPE_CARD_GROUP),
                IMChatRecord.getKeyOfCardGroupChatInfo(),
                GsonUtils.toJson(info)
            )
        }
    }

    private fun myUid(): Long = AppPref.instance.uid

    /**
     * Sends one request over linkd; null when the link reports an error or the answer is of
     * another class.
     */
    private suspend inline fun <reified R : SeqUriMessage> request(req: SeqUriMessage): R? {
        LogFacade.verbose(TAG, "req: $req")
        val res = suspendCancellableCoroutine<SeqUriMessage?> { cont ->
            TitanSdk.getInstance().lbsLinkd.send(req, object : RequestCallback<SeqUriMessage>(R::class.java) {
                override fun onResponse(res: SeqUriMessage) {
                    if (cont.isActive) cont.resume(res)
                }

                override fun onError(errorCode: Int) {
                    LogFacade.error(TAG, "sendLinkd $req, onError: $errorCode")
                    if (cont.isActive) cont.resume(null)
                }
            })
        }
        LogFacade.verbose(TAG, "res: $res")
        return res as? R
    }

    /**
     * The invite of push 108 becomes an official notice (msgType 7) in the system-notice chat:
     * text [roomId], link words [roomName], link [roomTeamName], sent at [ownerUid] (the push's
     * timestamp, now when 0). The message service stores it as a received message.
     */
    @Throws(RemoteException::class)
    override fun sendCardGroupChatInvite(roomId: String?, roomName: String, roomTeamName: String?, ownerUid: Long) {
        val time = if (ownerUid > 0) ownerUid else System.currentTimeMillis()
        val message = BigoMessage(BigoMessage.TYPE_OFFICE)
        message.chatId = IMConstant.OFFICIAL_ACCOUNT_UID
        message.chatType = 1
        message.uid = IMConstant.OFFICIAL_ACCOUNT_UID
        message.sendSeq = time
        message.time = time
        message.content = JSONObject()
            .put(IMConstant.KEY_OFFICIAL_MSG, roomId ?: "")
            .put(IMConstant.KEY_JUMP_TIPS, roomName)
            .put(IMConstant.KEY_JUMP_URL, roomTeamName ?: "")
            .put(IMConstant.KEY_OFFICIAL_MSG_TS, time)
            .toString()
        try {
            YYGlobals.getMessageService().postMessage(message)
        } catch (e: YYServiceUnboundException) {
            LogFacade.error(TAG, "sendCardGroupChatInvite: message service not bound, $e")
        }
    }

    /**
     * Records that the chat with [groupId] (the peer's uid) came from the card [uid]; the answer's
     * result code, null without an answer.
     */
    override suspend fun getMemberRole(groupId: Long, uid: Long): Int? {
        val req = AddCardSourceReq()
        req.toUid = groupId
        req.fromCardId = uid
        return request<AddCardSourceRes>(req)?.rescode
    }

    /**
     * Puts the shared card at the head of the group chat as a local message; this also makes the
     * chat, so that the group info can be stored in it next.
     */
    override fun cacheCardGroupChatMember(groupId: Long, cardInfo: CardInfo?, cardUserInfo: UserExtraInfo?) {
        if (cardInfo == null) return
        val message = CardGroupChatMessageFactory.buildCardGroupChatMessage(CHAT_TYPE_CARD_GROUP, groupId, cardInfo, cardUserInfo)
        message.status = 11
        MessageSdk.saveMessage(message)
    }

    override suspend fun fetchCardGroupChatInfo(groupId: Long): CardGroupChatInfo? {
        groupInfos[groupId]?.let { return it }
        return fetchCardGroupChatInfos(listOf(groupId))?.get(groupId)
    }

    override suspend fun fetchCardGroupChatInfos(groupIds: List<Long?>?): Map<Long?, CardGroupChatInfo?>? {
        val ids = groupIds?.filterNotNull().orEmpty()
        if (ids.isEmpty()) return null
        val req = PCS_BatchGetCardGroupInfoByIdsReq()
        req.groupIds.addAll(ids)
        val res = request<PCS_BatchGetCardGroupInfoByIdsRes>(req) ?: return null
        if (res.rescode != 200) return null
        groupInfos.putAll(res.groupInfoMap)
        return HashMap<Long?, CardGroupChatInfo?>(res.groupInfoMap)
    }

    /**
     * The member uids of the group, page by page until the server says finished.
     */
    override suspend fun fetchCardGroupChatIds(groupId: Long): List<Long>? {
        val uids = mutableListOf<Long>()
        var score = 0L
        while (true) {
            val req = PCS_PullGroupChatMemberListReq()
            req.groupChatId = groupId
            req.uid = myUid()
            req.score = score
            val res = request<PCS_PullGroupChatMemberListRes>(req) ?: return null
            if (res.rescode != 200) return null
            uids.addAll(res.uids)
            if (res.finish != 0 || res.uids.isEmpty()) return uids
            score = res.score
        }
    }

    override fun saveCardGroupChatInfo(groupId: Long, info: CardGroupChatInfo?) {
        if (info == null) return
        groupInfos[groupId] = info
        saveToChat(groupId, info)
    }

    /**
     * Joins the group; on success its info is cached. Callers read the result code.
     */
    override suspend fun pullJoinedCardGroupChat(groupId: Long): PCS_PullJoinOrQuitCardGroupChatRes? {
        val res = joinOrQuit(groupId, JOIN, 0) ?: return null
        if (res.rescode == 200) {
            groupInfos[groupId] = res.groupInfo
        }
        return res
    }

    /**
     * Quits the group, telling the server whether the owner leaves.
     */
    override suspend fun pullJoinOrQuitRecord(groupId: Long): PCS_PullJoinOrQuitCardGroupChatRes? {
        val owner = groupInfos[groupId]?.groupOwnerUid
        val res = joinOrQuit(groupId, QUIT, if (owner != null && owner == myUid()) 1 else 0) ?: return null
        if (res.rescode == 200) {
            groupInfos.remove(groupId)
        }
        return res
    }

    private suspend fun joinOrQuit(groupId: Long, type: Int, groupOwner: Int): PCS_PullJoinOrQuitCardGroupChatRes? {
        val req = PCS_PullJoinOrQuitCardGroupChatReq()
        req.groupChatId = groupId
        req.uid = myUid()
        req.type = type
        req.groupOwner = groupOwner
        return request<PCS_PullJoinOrQuitCardGroupChatRes>(req)
    }

    /**
     * At start in the UI process ([force]): listens for group pushes and stores the current info of
     * my groups in their chats.
     */
    override fun refreshCardGroupChatList(context: Context?, force: Boolean) {
        if (!force) return
        if (pushRegistered.compareAndSet(false, true)) {
            TitanSdk.getInstance().lbsLinkd.regPushHandler(PCS_CardGroupChatPushEvent.URI, groupPush)
        }
        AppScope.get().launch {
            val req = PCS_PullCardGroupChatListReq()
            req.uid = myUid()
            val res = request<PCS_PullCardGroupChatListRes>(req) ?: return@launch
            if (res.rescode != 200) return@launch
            ImThreads.runOnImThread {
                for (info in res.groupChatInfoList) {
                    saveCardGroupChatInfo(info.groupChatId, info)
                }
            }
        }
    }

    /**
     * The cards of the chat with [groupId] (the peer's uid) that the chat came from, by card id.
     */
    override suspend fun fetchPreviewCardInfos(groupId: Long): Map<Long, PreviewCardInfo?>? {
        val req = GetCardSourceReq()
        req.toUid = groupId
        val res = request<GetCardSourceRes>(req) ?: return null
        return if (res.rescode == 200) res.cardInfoMap else null
    }

    /**
     * The notice that I joined the group of [cardName]'s card, as a local message of the chat.
     */
    override fun setCardGroupChatName(groupId: Long, cardName: String?) {
        val message = CardGroupChatMessageFactory.buildCardGroupChatJoinMessage(CHAT_TYPE_CARD_GROUP, groupId, cardName ?: "")
        message.status = 11
        MessageSdk.saveMessage(message)
    }

    override fun removeCardGroupChat(groupId: Long) {
        groupInfos.remove(groupId)
        val key = IMChatKey(groupId, CHAT_TYPE_CARD_GROUP)
        GroupChatManager.deleteChat(key)
        MessageSdk.clearMessagesByChat(key)
    }

    /**
     * The title of the system-notice chat, as its one caller shows it.
     */
    override fun getCurrentUid(): String = AppContext.getAppContext().getString(R.string.im_system_notice_title)

    override fun clearCache() {
        groupInfos.clear()
    }

    /**
     * The avatar of the system-notice chat: the app's icon.
     */
    override val version: Int
        get() = R.drawable.ic_default_app_icon

    /**
     * The info stored in the chat record; an empty info of this group when none was stored.
     */
    override fun toCardGroupChatInfo(record: IMChatRecord): CardGroupChatInfo {
        val json = record.valueOfCardGroupChatInfo
        if (!json.isNullOrEmpty()) {
            try {
                GsonUtils.fromJson(json, CardGroupChatInfo::class.java)?.let { return it }
            } catch (e: Exception) {
                LogFacade.error(TAG, "toCardGroupChatInfo: bad info $json, $e")
            }
        }
        return groupInfos[record.chatId] ?: CardGroupChatInfo().apply { groupChatId = record.chatId }
    }
}
