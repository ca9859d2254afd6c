/*
 * Turns message-SDK callbacks for the current chat into list snapshots for the chat screen. Each
 * callback first drops messages from other chats. It then hands an IMTask to the IM thread, which
 * reads the chat's full message list and pairs it with the messages that triggered the event in an
 * ImMessageRes. Back on the main thread, notifyDataChange is called with a scene code. It looks up
 * user info in a coroutine, maps every message to a typed list item through createMessageItem, and
 * posts one ImFragmentRes to resultLiveData. The current chat is read from BigoMessageSdk on every
 * use, and firstPageCount gates the delayed load in scheduleLoad.
 */
package sg.bigo.fire.im.chat.common

import quasarex.ImFragmentRes
import quasarex.ImMessageRes
import app.livedata.SafeLiveData
import app.chat.BigoMessageSdk
import app.chat2.MessageTypes
import app.chat3.CardGroupChatUtils
import app.chat.database.ImThreads
import app.log.LogFacade
import app.callback.BaseMessageItem
import app.chatitems.AudioItemData
import app.chatitems.CardGroupChatItemData
import app.chatitems.CardGroupMeJoinItemData
import app.chatitems.CardGroupOtherJoinItemData
import app.chatitems.ConstellationBellItemData
import app.chatitems.FriendCardItemData
import app.chatitems.PictureItemData
import app.chatitems.TextItemData
import app.chatitems.UnknownItemData
import app.util7.ThreadUtils
import services.ServiceLocator
import scopes.ScopeViewModel
import chat.message.MessageCallback
import chat.message.MessageListenerBridge
import userinfo.UserInfoService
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
import kotlinx.coroutines.launch

class ImMessageViewModel : ScopeViewModel(), MessageCallback {

    /**
     * Bridge built with this model as its callback; onCleared calls leaveChat on it.
     */
    val messageListener = MessageListenerBridge(this)
    /**
     * Size of the first history page for the current chat, written by
     * onFirstPageHistoryMessagesLoaded; while it is zero or less, scheduleLoad may fetch messages
     * itself.
     */
    var firstPageCount = 0
    /**
     * Receives one ImFragmentRes per notifyDataChange call, posted with postValue from inside the
     * launched coroutine.
     */
    var resultLiveData = SafeLiveData<ImFragmentRes>()
    /**
     * Set to true when a batch of new messages for the current chat holds at least one displayable
     * message.
     */
    var vibrateLiveData = SafeLiveData<Boolean>()
    private val messageItems = mutableListOf<BaseMessageItem<*>>()
    private val pagingItems = mutableListOf<BaseMessageItem<*>>()
    /**
     * Rebuilt from the SDK's current chat on each read, so every check compares against whichever
     * chat is open at that moment rather than a value fixed at construction.
     */
    private val chatKey: IMChatKey get() = IMChatKey(BigoMessageSdk.getCurrentChat().chatId, BigoMessageSdk.getCurrentChat().chatType)

    override fun onMessagesUpdated(msgList: List<BigoMessage>) {
        super.onMessagesUpdated(msgList)
    }

    override fun onChatClosed() {
        super.onChatClosed()
    }

    override fun onMessageAdded(message: BigoMessage) {
        super.onMessageAdded(message)
    }

    override fun onMessageRemoved(message: BigoMessage) {
        super.onMessageRemoved(message)
    }

    override fun onMessagesRemoved(msgList: List<BigoMessage>) {
        super.onMessagesRemoved(msgList)
    }

    override fun onChatKeysChanged(chatKeys: List<IMChatKey>) {
        super.onChatKeysChanged(chatKeys)
    }

    /**
     * Reads the full message list of the current chat from the SDK; every caller here runs it
     * inside IMTask.runOnIMThread.
     */
    fun fetchChatMessages(): List<BigoMessage> {
        return BigoMessageSdk.getChatMessages(chatKey)
    }

    /**
     * Detaches the message bridge from the chat when the view model is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        messageListener.leaveChat()
    }

    // scene: 1 new messages, 2 first page, 3 previous page, 4 changed or sent, 5 chat removed, 6 deleted
    fun notifyDataChange(scene: Int, imMessageRes: ImMessageRes) {
        // The user-info lookup and item building run inside the launched coroutine, so the result
        // reaches observers later through resultLiveData rather than being returned.
        getCoroutineScope().launch {
            // New lists on each call: messageItems holds the triggering messages and pagingItems
            // the whole chat, each converted in the order of its input list.
            val messageItems = mutableListOf<BaseMessageItem<*>>()
            val pagingItems = mutableListOf<BaseMessageItem<*>>()
            // Uids come only from the full chat list and are deduplicated, so each user is
            // requested once; messages from uids 7, 7 and 9 ask for 7 and 9.
            val uidList = imMessageRes.currentChatMsgList.map { message -> message.uid }.toSet()
            // If the service is not found, userInfoMap is null and each item falls back to an
            // empty map, so every message gets a default UserExtraInfo.
            val userInfoMap = ServiceLocator.get(UserInfoService::class.java)
                ?.fetchUserInfoMap(uidList.toList(), false)
            imMessageRes.changedChatMsgList.forEach { message ->
                messageItems.add(createMessageItem(message, userInfoMap ?: mutableMapOf()))
            }
            imMessageRes.currentChatMsgList.forEach { message ->
                pagingItems.add(createMessageItem(message, userInfoMap ?: mutableMapOf()))
            }
            // The scene code is passed through unchanged together with both item lists; the last
            // argument is false on every call.
            resultLiveData.postValue(
                ImFragmentRes(
                    scene,
                    messageItems,
                    pagingItems,
                    false
                )
            )
        }
    }

    /**
     * Picks an item class by msgType and, for types other than 1, copies the base message into a
     * typed message object with copyFrom before wrapping it. Unmatched types, and type 21 with an
     * unmatched sub-type, become UnknownItemData, so no message is dropped.
     */
    private fun createMessageItem(message: BigoMessage, userMap: Map<Long, UserExtraInfo>): BaseMessageItem<*> {
        // A uid missing from the map yields an empty UserExtraInfo rather than null.
        val userInfo = userMap[message.uid] ?: UserExtraInfo()
        return when (message.msgType.toInt()) {
            // 文本
            1 -> TextItemData(message, userInfo)
            // 语音
            3 -> AudioItemData(
                BigoVoiceMessage().also { it.copyFrom(message) },
                userInfo
            )
            2 -> PictureItemData(
                BigoPictureMessage().also { it.copyFrom(message) },
                userInfo
            )
            69 -> FriendCardItemData(
                FriendCardMessage().also { it.copyFrom(message) },
                userInfo
            )
            81 -> ConstellationBellItemData(
                ConstellationBellMessage().also {
                    it.copyFrom(message)
                }, userInfo
            )
            // Type 21 is split further by the sub-type read from the message content; sub-types 1,
            // 2 and 3 map to the group-chat, me-join and other-join items.
            21 -> when (CardGroupChatUtils.getCardGroupChatType(message.content)) {
                1 -> CardGroupChatItemData(
                    CardGroupChatMessage().also { it.copyFrom(message) },
                    userInfo
                )
                2 -> CardGroupMeJoinItemData(
                    CardGroupChatMeJoinMessage().also { it.copyFrom(message) },
                    userInfo
                )
                3 -> CardGroupOtherJoinItemData(
                    CardGroupChatOtherJoinMessage().also { it.copyFrom(message) },
                    userInfo
                )
                else -> UnknownItemData(message, userInfo)
            }
            else -> UnknownItemData(message, userInfo)
        }
    }

    /**
     * Waits 500 ms, then fetches the chat on the IM thread only if the SDK is not already loading
     * it and firstPageCount is 0 or less. The check runs after the delay, so a first page that
     * lands within those 500 ms prevents the fetch.
     */
    fun scheduleLoad() {
        ThreadUtils.postDelayed2({
            if (!BigoMessageSdk.isChatLoading(chatKey) && firstPageCount <= 0) {
                ImThreads.runOnImThread(object : IMTask<List<BigoMessage>>() {
                    override fun runOnIMThread(): List<BigoMessage> {
                        return fetchChatMessages()
                    }

                    override fun runOnMainThread(params: List<BigoMessage>) {
                    }
                })
            }
        }, 500)
    }

    /**
     * Receives new messages for all chats; only the entry under the current chat key is used.
     */
    override fun onReceiveNewMessages(msgMap: MutableMap<IMChatKey, List<BigoMessage>>) {
        LogFacade.info(TAG, "onReceiveNewMessages -> size:${msgMap.size}")
        if (msgMap.isNullOrEmpty()) {
            return
        }
        val newMsgList = msgMap[chatKey]
        if (newMsgList.isNullOrEmpty()) {
            return
        }
        // ORed across the batch, so one displayable message among any number of others posts a
        // single vibrate signal.
        var needVibrator = false
        for (message in newMsgList) {
            needVibrator = needVibrator or MessageTypes.isDisplayable(message)
        }
        if (needVibrator) {
            vibrateLiveData.postValue(true)
        }
        // On the IM thread the chat's read time is advanced before the snapshot is returned; scene
        // 1 is then posted with the new messages as the changed list.
        ImThreads.runOnImThread(object : IMTask<ImMessageRes>() {
            override fun runOnIMThread(): ImMessageRes {
                val allMessages = fetchChatMessages()
                val chat = BigoMessageSdk.getChatItem(chatKey)
                if (chat is IMChatRecord) {
                    val lastMsg = chat.lastMessage
                    // Read time only moves forward: a last message at 1200 with read time 1000
                    // sets it to 1200 and writes it to the chat's extra data; an equal or older
                    // time writes nothing.
                    if (lastMsg != null && lastMsg.time > chat.chatReadTime) {
                        chat.chatReadTime = lastMsg.time
                        BigoMessageSdk.updateChatExtraData(
                            IMChatKey(chat.chatId, chat.chatType),
                            chat.keyOfChatReadTime, chat.valueOfChatReadTime
                        )
                    }
                }
                return ImMessageRes(allMessages, newMsgList)
            }

            override fun runOnMainThread(params: ImMessageRes) {
                notifyDataChange(1, params)
            }
        })
    }

    /**
     * Keeps only messages whose chatId matches the current chat; if none remain, nothing is
     * scheduled.
     */
    override fun onMessageChanged(msgList: List<BigoMessage>) {
        LogFacade.info(TAG, "onMessageChanged -> size:${msgList.size}")
        if (msgList.isNullOrEmpty()) {
            return
        }
        val changeMsgList = mutableListOf<BigoMessage>()
        for (message in msgList) {
            if (message.chatId == BigoMessageSdk.getCurrentChat().chatId) {
                changeMsgList.add(message)
            }
        }
        if (changeMsgList.isNullOrEmpty()) {
            return
        }
        ImThreads.runOnImThread(object : IMTask<ImMessageRes>() {
            override fun runOnIMThread(): ImMessageRes {
                return ImMessageRes(fetchChatMessages(), changeMsgList)
            }

            override fun runOnMainThread(params: ImMessageRes) {
                notifyDataChange(4, params)
            }
        })
    }

    override fun onMessageReadStatusChanged(msgList: List<BigoMessage>) {
        LogFacade.info(TAG, "onMessageReadStatusChanged -> size:${msgList.size}")
    }

    /**
     * Same filtering and scene 4 as onMessageChanged, so sent messages refresh the list the same
     * way changed ones do.
     */
    override fun onSendMessages(msgList: MutableList<BigoMessage>) {
        LogFacade.info(TAG, "onSendMessages -> size:${msgList.size}")
        if (msgList.isNullOrEmpty()) {
            return
        }
        val changeMsgList = mutableListOf<BigoMessage>()
        for (message in msgList) {
            if (message.chatId == BigoMessageSdk.getCurrentChat().chatId) {
                changeMsgList.add(message)
            }
        }
        if (changeMsgList.isNullOrEmpty()) {
            return
        }
        ImThreads.runOnImThread(object : IMTask<ImMessageRes>() {
            override fun runOnIMThread(): ImMessageRes {
                return ImMessageRes(fetchChatMessages(), changeMsgList)
            }

            override fun runOnMainThread(params: ImMessageRes) {
                notifyDataChange(4, params)
            }
        })
    }

    /**
     * Status changes of sent messages follow the same path and scene as onSendMessages.
     */
    override fun onSendMessageChanged(msgList: MutableList<BigoMessage>) {
        LogFacade.info(TAG, "onSendMessageChanged -> size:${msgList.size}")
        if (msgList.isNullOrEmpty()) {
            return
        }
        val changeMsgList = mutableListOf<BigoMessage>()
        for (message in msgList) {
            if (message.chatId == BigoMessageSdk.getCurrentChat().chatId) {
                changeMsgList.add(message)
            }
        }
        if (changeMsgList.isNullOrEmpty()) {
            return
        }
        ImThreads.runOnImThread(object : IMTask<ImMessageRes>() {
            override fun runOnIMThread(): ImMessageRes {
                return ImMessageRes(fetchChatMessages(), changeMsgList)
            }

            override fun runOnMainThread(params: ImMessageRes) {
                notifyDataChange(4, params)
            }
        })
    }

    /**
     * Pages for other chats are ignored. firstPageCount is written before the empty check, so an
     * empty first page sets it to 0.
     */
    override fun onFirstPageHistoryMessagesLoaded(chatKey: IMChatKey, msgList: MutableList<BigoMessage>) {
        val chatId = chatKey.chatId
        LogFacade.info(TAG, "onFirstPageHistoryMessagesLoaded -> chatId:$chatId, size:${msgList.size}")
        if (chatId != BigoMessageSdk.getCurrentChat().chatId) {
            return
        }
        firstPageCount = msgList.size
        // An empty page skips the IM thread and posts scene 2 directly, with both the full and
        // changed lists empty.
        if (msgList.isNullOrEmpty()) {
            notifyDataChange(2, ImMessageRes(msgList, mutableListOf()))
            return
        }
        ImThreads.runOnImThread(object : IMTask<ImMessageRes>() {
            override fun runOnIMThread(): ImMessageRes {
                return ImMessageRes(fetchChatMessages(), msgList)
            }

            override fun runOnMainThread(params: ImMessageRes) {
                notifyDataChange(2, params)
            }
        })
    }

    /**
     * Same flow as the first-page handler, but with scene 3 and without touching firstPageCount.
     */
    override fun onPrePageHistoryMessagesLoaded(chatKey: IMChatKey, msgList: MutableList<BigoMessage>) {
        val chatId = chatKey.chatId
        LogFacade.info(TAG, "onPrePageHistoryMessagesLoaded -> chatId:$chatId, size:${msgList.size}")
        if (chatId != BigoMessageSdk.getCurrentChat().chatId) {
            return
        }
        if (msgList.isNullOrEmpty()) {
            notifyDataChange(3, ImMessageRes(msgList, mutableListOf()))
            return
        }
        ImThreads.runOnImThread(object : IMTask<ImMessageRes>() {
            override fun runOnIMThread(): ImMessageRes {
                return ImMessageRes(fetchChatMessages(), msgList)
            }

            override fun runOnMainThread(params: ImMessageRes) {
                notifyDataChange(3, params)
            }
        })
    }

    /**
     * Returns early when none of the deleted messages belong to the current chat.
     */
    override fun onDeleteMessages(msgList: MutableList<BigoMessage>) {
        LogFacade.info(TAG, "onDeleteMessages -> size:${msgList.size}")
        if (msgList.isNullOrEmpty()) {
            return
        }
        val deleteMsgList = mutableListOf<BigoMessage>()
        for (message in msgList) {
            if (message.chatId == BigoMessageSdk.getCurrentChat().chatId) {
                deleteMsgList.add(message)
            }
        }
        if (deleteMsgList.isNullOrEmpty()) {
            return
        }
        ImThreads.runOnImThread(object : IMTask<ImMessageRes>() {
            override fun runOnIMThread(): ImMessageRes {
                return ImMessageRes(fetchChatMessages(), msgList)
            }

            override fun runOnMainThread(params: ImMessageRes) {
                notifyDataChange(6, params)
            }
        })
    }

    override fun onChatKeysRemoved(chatKeys: List<IMChatKey>) {
        // Only removal of the current chat matters; the snapshot is re-read with an empty changed
        // list and posted as scene 5.
        if (chatKeys.isNotEmpty() && chatKeys.contains(chatKey)) {
            ImThreads.runOnImThread(object : IMTask<ImMessageRes>() {
                override fun runOnIMThread(): ImMessageRes {
                    return ImMessageRes(fetchChatMessages(), mutableListOf())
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
