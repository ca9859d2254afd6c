/*
 * Drives a group chat timeline screen from message SDK callbacks, which arrive through a
 * MessageListenerBridge registered with this object. Each callback first keeps only what belongs
 * to the chat that MessageSdk reports as current. It then reads that chat's full message list on
 * the IM thread, and on the main thread hands the result to notifyDataChange. notifyDataChange
 * attaches user info, turns the messages into UI items and posts an ImFragmentRes tagged with a
 * scene code. initChat must run first, because it enters the chat and schedules a delayed fallback
 * that loads cached messages. onCleared leaves the chat.
 */
package sg.bigo.fire.im.chat.group

import app.callback.BaseMessageItem
import app.chat3.CardGroupChatUtils
import app.chat.MessageSdk
import app.chat.database.ImThreads
import app.chatitems.AudioItemData
import app.chatitems.CardGroupChatItemData
import app.chatitems.CardGroupMeJoinItemData
import app.chatitems.CardGroupOtherJoinItemData
import app.chatitems.ConstellationBellItemData
import app.chatitems.FriendCardItemData
import app.chatitems.PictureItemData
import app.chatitems.TextItemData
import app.chatitems.UnknownItemData
import app.livedata.SafeLiveData
import app.log.LogFacade
import app.chat2.MessageTypes
import app.util7.ThreadUtils
import chat.message.MessageCallback
import chat.message.MessageListenerBridge
import quasarex.ImFragmentRes
import quasarex.ImMessageRes
import kotlinx.coroutines.launch
import scopes.ScopeViewModel
import services.ServiceLocator
import sg.bigo.fire.contactinfoapi.UserExtraInfo
import sg.bigo.fire.imserviceapi.bean.IMChatRecord
import sg.bigo.fire.imserviceapi.bean.IMTask
import sg.bigo.fire.imserviceapi.msg.CardGroupChatMeJoinMessage
import sg.bigo.fire.imserviceapi.msg.CardGroupChatMessage
import sg.bigo.fire.imserviceapi.msg.CardGroupChatOtherJoinMessage
import sg.bigo.fire.imserviceapi.msg.ConstellationBellMessage
import sg.bigo.fire.imserviceapi.msg.FriendCardMessage
import sg.bigo.sdk.message.IMChatKey
import sg.bigo.sdk.message.datatype.BigoMessage
import sg.bigo.sdk.message.datatype.BigoPictureMessage
import sg.bigo.sdk.message.datatype.BigoVoiceMessage
import userinfo.UserInfoService

class GroupTimelineFragmentViewModel : ScopeViewModel(), MessageCallback {
    /**
     * Takes this view model as its callback target; initChat enters the chat through it and
     * onCleared leaves.
     */
    private val chatManager = MessageListenerBridge(this)
    /**
     * Set to false when either history callback delivers an empty page; nothing in this class sets
     * it back to true.
     */
    var hasMore = true
        private set
    /**
     * Size of the last first-page history delivery; loadFirstPage only reads the cache while this
     * is zero or less.
     */
    private var loadedCount = 0
    /**
     * Each post carries a scene code, the changed items and the full item list; the final flag is
     * always false here.
     */
    var messageLiveData = SafeLiveData<ImFragmentRes>()
        private set
    /**
     * Only ever posted true, and only when new messages arrive in the current chat.
     */
    var vibrateLiveData = SafeLiveData<Boolean>()
        private set

    /**
     * Reads the chat MessageSdk reports as current, not necessarily the key passed to initChat.
     */
    private fun getCurrentChatMessages(): MutableList<BigoMessage> = MessageSdk.getChatMessages(getCurrentChatKey())

    /**
     * Rebuilt on every call, so if the SDK's current chat changes, every handler's filtering
     * changes with it.
     */
    private fun getCurrentChatKey() = IMChatKey(MessageSdk.getCurrentChat().chatId, MessageSdk.getCurrentChat().chatType)

    fun initChat(chatKey: IMChatKey) {
        LogFacade.debug(TAG, "initChat")
        // The trailing lambda hands the delayed fallback load to enterChat.
        chatManager.enterChat(chatKey) {
            scheduleFirstPageLoad()
        }
    }

    override fun onCleared() {
        super.onCleared()
        chatManager.leaveChat()
    }

    /**
     * Runs in the view model's coroutine scope. User info is fetched once, for the uids of the
     * full list only. If the service or the map is missing, an empty map is used, so every item
     * falls back to a default UserExtraInfo. The changed list and the full list are converted
     * separately, so one message can yield two item objects.
     */
    fun notifyDataChange(scene: Int, imMessageRes: ImMessageRes) {
        coroutineScope.launch {
            // Duplicate uids collapse, e.g. 30 messages from 3 members trigger a lookup of 3 uids.
            val uidSet = imMessageRes.currentChatMsgList.map { it.uid }.toSet()
            val services = ServiceLocator.get(UserInfoService::class.java)
            val userMap = services?.fetchUserInfoMap(uidSet.toList(), false)
            val changedItemList = ArrayList<BaseMessageItem<*>>()
            imMessageRes.changedChatMsgList.forEach {
                // A changed message whose uid is absent from the full list gets a default
                // UserExtraInfo in createResMsg.
                changedItemList.add(createResMsg(it, userMap ?: mutableMapOf()))
            }
            val allItemList = ArrayList<BaseMessageItem<*>>()
            imMessageRes.currentChatMsgList.forEach {
                allItemList.add(createResMsg(it, userMap ?: mutableMapOf()))
            }
            val res = ImFragmentRes(scene, changedItemList, allItemList, false)
            messageLiveData.postValue(res)
        }
    }

    /**
     * Picks the item class from msgType. Every branch except type 1 copies the base message into a
     * typed subclass via copyFrom, so the item holds that typed message. Type 1 wraps the raw
     * message, and any unmatched type becomes UnknownItemData.
     */
    private fun createResMsg(
        message: BigoMessage,
        userMap: Map<Long, UserExtraInfo>
    ): BaseMessageItem<*> {
        val userInfo = userMap[message.uid] ?: UserExtraInfo()
        return when (message.msgType.toInt()) {
            1 -> {
                TextItemData(message, userInfo)
            }
            3 -> {
                val voiceMessage = BigoVoiceMessage()
                voiceMessage.copyFrom(message)
                AudioItemData(voiceMessage, userInfo)
            }
            2 -> {
                val pictureMessage = BigoPictureMessage()
                pictureMessage.copyFrom(message)
                PictureItemData(pictureMessage, userInfo)
            }
            69 -> {
                val cardMessage = FriendCardMessage()
                cardMessage.copyFrom(message)
                FriendCardItemData(cardMessage, userInfo)
            }
            81 -> {
                val bellMessage = ConstellationBellMessage()
                bellMessage.copyFrom(message)
                ConstellationBellItemData(bellMessage, userInfo)
            }
            21 -> {
                // Type 21 needs a second dispatch on the parsed content: results 1, 2 and 3 map to
                // the three card group items, and anything else falls back to UnknownItemData.
                when (CardGroupChatUtils.getCardGroupChatType(message.content)) {
                    1 -> {
                        val cardMessage = CardGroupChatMessage()
                        cardMessage.copyFrom(message)
                        CardGroupChatItemData(cardMessage, userInfo)
                    }
                    2 -> {
                        val cardMessage = CardGroupChatMeJoinMessage()
                        cardMessage.copyFrom(message)
                        CardGroupMeJoinItemData(cardMessage, userInfo)
                    }
                    3 -> {
                        val cardMessage = CardGroupChatOtherJoinMessage()
                        cardMessage.copyFrom(message)
                        CardGroupOtherJoinItemData(cardMessage, userInfo)
                    }
                    else -> UnknownItemData(message, userInfo)
                }
            }
            else -> UnknownItemData(message, userInfo)
        }
    }

    /**
     * Waits 500 ms before the fallback check. A first history page that is delivered, or still
     * loading, by then suppresses it through loadFirstPage's conditions.
     */
    private fun scheduleFirstPageLoad() {
        ThreadUtils.postDelayed2({
            loadFirstPage()
        }, 500)
    }

    // Falls back to the cached messages when no history page has been delivered yet.
    private fun loadFirstPage() {
        // Both must hold: no history load in progress for the current key and no first page
        // recorded. E.g. after a 20-message page, loadedCount is 20 and nothing happens.
        if (!MessageSdk.isLoadingHistoryMessages(getCurrentChatKey()) && loadedCount <= 0) {
            ImThreads.runOnImThread(object : IMTask<MutableList<BigoMessage>>() {
                override fun runOnIMThread(): MutableList<BigoMessage> {
                    return getCurrentChatMessages()
                }

                override fun runOnMainThread(params: MutableList<BigoMessage>) {
                    // A non-empty cache is replayed through onFirstPageHistoryMessagesLoaded,
                    // which records loadedCount and posts scene 2. An empty cache posts nothing
                    // and leaves hasMore unchanged.
                    if (params.isNotEmpty()) onFirstPageHistoryMessagesLoaded(getCurrentChatKey(), params)
                }
            })
        }
    }

    override fun onReceiveNewMessages(msgMap: Map<IMChatKey, List<BigoMessage>>) {
        LogFacade.info(TAG, "onReceiveNewMessages -> size:" + msgMap.size)
        if (msgMap.isEmpty()) return
        // Only the current chat's entry is used; messages for other chats are ignored.
        val newMsgList = msgMap[getCurrentChatKey()] ?: return
        if (newMsgList.isEmpty()) return

        // The vibrate signal is posted on the calling thread before the IM task, if at least one
        // new message is displayable.
        var needVibrator = false
        newMsgList.forEach {
            // The non-short-circuit or calls isDisplayable for every message, even after one has
            // matched.
            needVibrator = needVibrator or MessageTypes.isDisplayable(it)
        }
        if (needVibrator) {
            vibrateLiveData.postValue(true)
        }
        ImThreads.runOnImThread(object : IMTask<ImMessageRes>() {
            override fun runOnIMThread(): ImMessageRes {
                val allMessages = getCurrentChatMessages()

                (MessageSdk.getChatItem(getCurrentChatKey()) as? IMChatRecord)?.run {
                    val msg = lastMessage
                    if (msg != null && msg.time > chatReadTime) {
                        chatReadTime = msg.time
                        MessageSdk.updateChatExtraData(
                            IMChatKey(chatId, chatType),
                            keyOfChatReadTime,
                            valueOfChatReadTime
                        )
                    }
                }
                // The new messages become the changed list beside the full snapshot.
                return ImMessageRes(allMessages, newMsgList)
            }

            override fun runOnMainThread(params: ImMessageRes) {
                // New messages are posted as scene 1.
                notifyDataChange(1, params)
            }
        })
    }

    override fun onMessageChanged(msgList: List<BigoMessage>) {
        LogFacade.info(TAG, "onMessageChanged -> size:" + msgList.size)
        if (msgList.isEmpty()) return
        val changeMsgList = ArrayList<BigoMessage>()
        msgList.forEach {
            // Matches by chatId alone, while onChatsChanged compares the full key.
            if (it.chatId == MessageSdk.getCurrentChat().chatId) changeMsgList.add(it)
        }
        if (changeMsgList.isEmpty()) return

        ImThreads.runOnImThread(object : IMTask<ImMessageRes>() {
            override fun runOnIMThread(): ImMessageRes {
                val allMessages = getCurrentChatMessages()
                return ImMessageRes(allMessages, changeMsgList)
            }

            override fun runOnMainThread(params: ImMessageRes) {
                // Edited messages are posted as scene 4, the same scene as both send callbacks
                // use.
                notifyDataChange(4, params)
            }
        })
    }

    /**
     * Read-status changes are only logged; nothing is posted.
     */
    override fun onMessageReadStatusChanged(msgList: List<BigoMessage>) {
        LogFacade.info(TAG, "onMessageReadStatusChanged -> size:" + msgList.size)
    }

    /**
     * Follows the same path as onMessageChanged: filter by chatId, snapshot on the IM thread, post
     * scene 4.
     */
    override fun onSendMessages(msgList: List<BigoMessage>) {
        LogFacade.info(TAG, "onSendMessages -> size:" + msgList.size)
        if (msgList.isEmpty()) return
        val changeMsgList = ArrayList<BigoMessage>()
        msgList.forEach {
            if (it.chatId == MessageSdk.getCurrentChat().chatId) changeMsgList.add(it)
        }
        if (changeMsgList.isEmpty()) return
        ImThreads.runOnImThread(object : IMTask<ImMessageRes>() {
            override fun runOnIMThread(): ImMessageRes {
                val allMessages = getCurrentChatMessages()
                return ImMessageRes(allMessages, changeMsgList)
            }

            override fun runOnMainThread(params: ImMessageRes) {
                notifyDataChange(4, params)
            }
        })
    }

    /**
     * Same filtering and scene 4 as onSendMessages, for updates to messages already sent.
     */
    override fun onSendMessageChanged(msgList: List<BigoMessage>) {
        LogFacade.info(TAG, "onSendMessageChanged -> size:" + msgList.size)
        if (msgList.isEmpty()) return
        val changeMsgList = ArrayList<BigoMessage>()
        msgList.forEach {
            if (it.chatId == MessageSdk.getCurrentChat().chatId) changeMsgList.add(it)
        }
        if (changeMsgList.isEmpty()) return
        ImThreads.runOnImThread(object : IMTask<ImMessageRes>() {
            override fun runOnIMThread(): ImMessageRes {
                val allMessages = getCurrentChatMessages()
                return ImMessageRes(allMessages, changeMsgList)
            }

            override fun runOnMainThread(params: ImMessageRes) {
                notifyDataChange(4, params)
            }
        })
    }

    /**
     * Also reached from loadFirstPage with the cached list, so cached and SDK-delivered pages
     * follow the same path.
     */
    override fun onFirstPageHistoryMessagesLoaded(
        chatKey: IMChatKey,
        msgList: List<BigoMessage>
    ) {
        val chatId = chatKey.chatId
        LogFacade.info(TAG, "onFirstPageHistoryMessagesLoaded -> chatId:" + chatId + ", size:" + msgList.size)
        if (chatId != MessageSdk.getCurrentChat().chatId) return
        // Recorded before the empty check, so an empty page stores 0.
        loadedCount = msgList.size
        if (msgList.isEmpty()) {
            // An empty first page ends paging and posts scene 2 with empty lists, skipping the
            // IM-thread read.
            hasMore = false
            notifyDataChange(
                2,
                ImMessageRes(msgList, ArrayList())
            )
            return
        }

        ImThreads.runOnImThread(object : IMTask<ImMessageRes>() {
            override fun runOnIMThread(): ImMessageRes {
                // The full list is re-read from the SDK, and the delivered page serves as the
                // changed list.
                return ImMessageRes(getCurrentChatMessages(), msgList)
            }

            override fun runOnMainThread(params: ImMessageRes) {
                notifyDataChange(2, params)
            }
        })
    }

    /**
     * Older pages leave loadedCount untouched. An empty page sets hasMore to false and posts scene
     * 3 with empty lists; otherwise the page goes through the IM thread like the first page.
     */
    override fun onPrePageHistoryMessagesLoaded(
        chatKey: IMChatKey,
        msgList: List<BigoMessage>
    ) {
        val chatId = chatKey.chatId
        LogFacade.info(TAG, "onPrePageHistoryMessagesLoaded -> chatId:" + chatId + ", size:" + msgList.size)
        if (chatId != MessageSdk.getCurrentChat().chatId) return
        if (msgList.isEmpty()) {
            hasMore = false
            notifyDataChange(3, ImMessageRes(msgList, ArrayList()))
            return
        }

        ImThreads.runOnImThread(object : IMTask<ImMessageRes>() {
            override fun runOnIMThread(): ImMessageRes {
                return ImMessageRes(getCurrentChatMessages(), msgList)
            }

            override fun runOnMainThread(params: ImMessageRes) {
                notifyDataChange(3, params)
            }
        })
    }

    /**
     * Returns early unless at least one deleted message belongs to the current chat by chatId; the
     * result is posted as scene 6.
     */
    override fun onDeleteMessages(msgList: List<BigoMessage>) {
        LogFacade.info(TAG, "onDeleteMessages -> size:" + msgList.size)
        if (msgList.isEmpty()) return
        val deleteMsgList = ArrayList<BigoMessage>()
        msgList.forEach {
            if (it.chatId == MessageSdk.getCurrentChat().chatId) deleteMsgList.add(it)
        }
        if (deleteMsgList.isEmpty()) return
        ImThreads.runOnImThread(object : IMTask<ImMessageRes>() {
            override fun runOnIMThread(): ImMessageRes {
                return ImMessageRes(getCurrentChatMessages(), msgList)
            }

            override fun runOnMainThread(params: ImMessageRes) {
                notifyDataChange(6, params)
            }
        })
    }

    /**
     * Compares the whole key, id and type, and posts the refreshed full list as scene 5 with no
     * changed items.
     */
    override fun onChatsChanged(chatKeys: List<IMChatKey>) {
        if (chatKeys.isEmpty()) return
        if (chatKeys.contains(getCurrentChatKey())) {
            ImThreads.runOnImThread(object : IMTask<ImMessageRes>() {
                override fun runOnIMThread(): ImMessageRes {
                    return ImMessageRes(getCurrentChatMessages(), ArrayList())
                }

                override fun runOnMainThread(params: ImMessageRes) {
                    notifyDataChange(5, params)
                }
            })
        }
    }

    companion object {
        private const val TAG = "GroupTimelineFragmentViewModel"
    }
}
