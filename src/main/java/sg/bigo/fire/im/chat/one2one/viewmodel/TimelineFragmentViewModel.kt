/*
 * Turns message SDK callbacks for the chat the SDK currently has open into list-ready results for
 * a timeline screen. Each callback that concerns that chat either posts a result at once or runs
 * an IMTask. The task reads the full message list on the IM thread, then calls postResult on the
 * main thread with a scene number. postResult wraps every message through wrapMessage and
 * publishes an ImFragmentRes on resultData. initChat has to run first so the bridge enters the
 * chat, and onCleared leaves it. messageCount, hasMoreHistory and userExtraInfo are state shared
 * by the delayed history check, the history callbacks and item wrapping.
 */
package sg.bigo.fire.im.chat.one2one.viewmodel

import app.chatitems.AudioItemData
import app.chatitems.ConstellationBellItemData
import app.chatitems.FriendCardItemData
import app.chatitems.PictureItemData
import app.chatitems.TextItemData
import app.chatitems.UnknownItemData
import chat.message.MessageCallback
import chat.message.MessageListenerBridge
import app.chat.MessageSdk
import quasarex.ImFragmentRes
import quasarex.ImMessageRes
import app.chat.database.ImThreads
import app.livedata.SafeLiveData
import app.log.LogFacade
import app.callback.BaseMessageItem
import app.chat2.MessageTypes
import scopes.ScopeViewModel
import sg.bigo.fire.contactinfoapi.UserExtraInfo
import sg.bigo.fire.imserviceapi.bean.IMChatRecord
import sg.bigo.fire.imserviceapi.bean.IMTask
import sg.bigo.fire.imserviceapi.msg.ConstellationBellMessage
import sg.bigo.fire.imserviceapi.msg.FriendCardMessage
import sg.bigo.sdk.message.IMChatKey
import sg.bigo.sdk.message.datatype.BigoMessage
import sg.bigo.sdk.message.datatype.BigoPictureMessage
import sg.bigo.sdk.message.datatype.BigoVoiceMessage
import app.util7.ThreadUtils

class TimelineFragmentViewModel : ScopeViewModel(), MessageCallback {

    /**
     * Every published ImFragmentRes lands here and is exposed only through getResultData.
     */
    private val resultData = SafeLiveData<ImFragmentRes>()
    /**
     * Posted true when new messages for the current chat include at least one that
     * MessageTypes.isDisplayable accepts; this class never posts false.
     */
    val vibrateData = SafeLiveData<Boolean>()
    /**
     * Size of the last first-page history load for the current chat; while it is 0 or below,
     * scheduleHistoryLoad falls back to reading local messages.
     */
    private var messageCount = 0
    /**
     * Takes this as the callback, so SDK events reach the overrides below between enterChat and
     * leaveChat.
     */
    private val chatLoader = MessageListenerBridge(this)
    /**
     * Attached to every item wrapped after setUserExtraInfo; items wrapped before that get null.
     */
    private var userExtraInfo: UserExtraInfo? = null
    /**
     * Starts true and only turns false, when a first or previous history page arrives empty.
     */
    private var hasMoreHistory = true

    //获取当前消息
    private fun getChatMessages(): List<BigoMessage> = MessageSdk.getChatMessages(getCurrentChatKey())

    //当前聊天Key
    private fun getCurrentChatKey(): IMChatKey {
        // Built from the SDK's current chat on every call, not from the key given to initChat, so
        // each filter below follows whatever chat the SDK reports as current.
        return IMChatKey(MessageSdk.getCurrentChat().chatId, MessageSdk.getCurrentChat().chatType)
    }

    // 初始化
    fun initChat(chatKey: IMChatKey) {
        LogFacade.debug(TAG, "initChat")
        //加载消息
        chatLoader.enterChat(chatKey) {
            scheduleHistoryLoad()
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Leaves the chat so the bridge stops delivering callbacks after the view model is
        // cleared.
        chatLoader.leaveChat()
    }

    //发送最新消息
    fun postResult(scene: Int, imMessageRes: ImMessageRes) {
        // Both lists are wrapped in input order, so item positions match the message lists in
        // imMessageRes.
        val changedItemList = ArrayList<BaseMessageItem<*>>()
        imMessageRes.changedChatMsgList.forEach {
            changedItemList.add(wrapMessage(it))
        }

        val allItemList = ArrayList<BaseMessageItem<*>>()
        imMessageRes.currentChatMsgList.forEach {
            allItemList.add(wrapMessage(it))
        }

        //放入结果
        val res = ImFragmentRes(
            scene,
            changedItemList,
            allItemList,
            false,
        )
        // postValue lets this run from any thread; the fourth argument is false for every scene.
        resultData.postValue(res)
    }

    //返回的结果数据
    fun getResultData(): SafeLiveData<ImFragmentRes> {
        return resultData
    }

    // 按消息类型包装成列表项
    private fun wrapMessage(message: BigoMessage): BaseMessageItem<*> {
        // msgType is matched as an Int. Type 1 wraps the message as is into TextItemData. Types 3,
        // 2, 69 and 81 first copyFrom it into a typed message object. Any other value becomes
        // UnknownItemData, so no message is dropped from the list.
        val resMsg = when (message.msgType.toInt()) {
            1 -> TextItemData(message, userExtraInfo)
            3 -> AudioItemData(BigoVoiceMessage().apply { copyFrom(message) }, userExtraInfo)
            2 -> PictureItemData(
                BigoPictureMessage().apply { copyFrom(message) },
                userExtraInfo
            )
            69 -> FriendCardItemData(
                FriendCardMessage().apply { copyFrom(message) },
                userExtraInfo)
            81 -> ConstellationBellItemData(
                ConstellationBellMessage().apply { copyFrom(message) },
                userExtraInfo
            )
            else -> UnknownItemData(message, userExtraInfo)
        }
        return resMsg
    }

    fun validateUserExtraInfo(userInfo: UserExtraInfo) {
    }

    fun setUserExtraInfo(userInfo: UserExtraInfo) {
        // Only items wrapped after this call use the new info; results already posted are not
        // rebuilt.
        userExtraInfo = userInfo
    }

    //延迟检查：未在加载历史且尚无首页消息时，读取本地消息作为首页
    private fun scheduleHistoryLoad() {
        // After 500 ms, if the SDK is not loading history for the current chat and no first page
        // has set messageCount, local messages are read on the IM thread. A non-empty read is then
        // handled as if it were the first page.
        ThreadUtils.postDelayed2({
            if (!MessageSdk.isLoadingHistoryMessages(getCurrentChatKey()) && messageCount <= 0) {
                ImThreads.runOnImThread(object : IMTask<List<BigoMessage>>() {
                    override fun runOnIMThread(): List<BigoMessage> {
                        return getChatMessages()
                    }

                    override fun runOnMainThread(params: List<BigoMessage>) {
                        // An empty local read is ignored here, so this path never clears
                        // hasMoreHistory.
                        if (params.isNotEmpty()) {
                            onFirstPageHistoryMessagesLoaded(getCurrentChatKey(), params)
                        }
                    }
                })
            }
        }, 500)
    }

    override fun onReceiveNewMessages(msgMap: Map<IMChatKey, List<BigoMessage>>) {
        LogFacade.info(TAG, "onReceiveNewMessages -> size:${msgMap.size}")
        if (msgMap.isEmpty()) {
            return
        }
        // Only the list keyed by the current chat is used; entries for other chats in the map are
        // ignored.
        val newMsgList = msgMap[getCurrentChatKey()]
        if (newMsgList.isNullOrEmpty()) {
            return
        }
        var needVibrator = false
        newMsgList.forEach {
            // The flags are or-ed together, so one displayable message among many is enough to
            // vibrate. The vibrate post happens before the list update is queued.
            needVibrator = needVibrator or MessageTypes.isDisplayable(it)
        }
        if (needVibrator) {
            vibrateData.postValue(true)
        }
        ImThreads.runOnImThread(object : IMTask<ImMessageRes>() {
            override fun runOnIMThread(): ImMessageRes {
                val allMessages = getChatMessages()
                // chat的readtime
                val chatItem = MessageSdk.getChatItem(getCurrentChatKey())
                // If the record's last message is newer than its stored read time, the read time
                // moves forward to it and is saved through updateChatExtraData. Example:
                // lastMessage.time 1200 with chatReadTime 1000 sets it to 1200; equal times write
                // nothing. A chat item that is not an IMChatRecord skips this step.
                val chatRecord = (chatItem as? IMChatRecord)
                chatRecord?.lastMessage?.let {
                    val r = chatRecord
                    if (it.time > r.chatReadTime) {
                        r.chatReadTime = it.time
                        MessageSdk.updateChatExtraData(
                            IMChatKey(r.chatId, r.chatType), r.keyOfChatReadTime, r.valueOfChatReadTime
                        )
                    }
                }
                return ImMessageRes(allMessages, newMsgList)
            }

            override fun runOnMainThread(params: ImMessageRes) {
                // Scene 1 is posted only from this path.
                postResult(1, params)
            }
        })

    }

    override fun onMessageChanged(msgList: List<BigoMessage>) {
        LogFacade.info(TAG, "onMessageChanged -> size:${msgList.size}")
        if (msgList.isEmpty()) {
            return
        }
        val changeMsgList = ArrayList<BigoMessage>()
        msgList.forEach {
            // Matches on chatId alone, not chat type, against the SDK's current chat.
            if (it.chatId == MessageSdk.getCurrentChat().chatId) {
                changeMsgList.add(it)
            }
        }
        if (changeMsgList.isEmpty()) {
            return
        }
        ImThreads.runOnImThread(object : IMTask<ImMessageRes>() {
            override fun runOnIMThread(): ImMessageRes {
                return ImMessageRes(getChatMessages(), changeMsgList)
            }

            override fun runOnMainThread(params: ImMessageRes) {
                // onMessageChanged, onSendMessages and onSendMessageChanged share this shape, and
                // all three post scene 4 with only the current chat's messages as the changed
                // list.
                postResult(4, params)
            }
        })

    }

    override fun onMessageReadStatusChanged(msgList: List<BigoMessage>) {
        // Updates from this callback and onMessageStatusChanged are only logged; no result is
        // posted.
        LogFacade.info(TAG, "onMessageReadStatusChanged -> size:${msgList.size}")
    }

    override fun onMessageStatusChanged(msgList: List<BigoMessage>) {
        LogFacade.info(TAG, "onMessageStatusChanged -> size:${msgList.size}")
    }

    override fun onSendMessages(msgList: List<BigoMessage>) {
        LogFacade.info(TAG, "onSendMessages -> size:${msgList.size}")
        if (msgList.isEmpty()) {
            return
        }
        val changeMsgList = ArrayList<BigoMessage>()
        msgList.forEach {
            if (it.chatId == MessageSdk.getCurrentChat().chatId) {
                changeMsgList.add(it)
            }
        }
        if (changeMsgList.isEmpty()) {
            return
        }
        ImThreads.runOnImThread(object : IMTask<ImMessageRes>() {
            override fun runOnIMThread(): ImMessageRes {
                return ImMessageRes(getChatMessages(), changeMsgList)
            }

            override fun runOnMainThread(params: ImMessageRes) {
                postResult(4, params)
            }
        })
    }

    override fun onSendMessageChanged(msgList: List<BigoMessage>) {
        LogFacade.info(TAG, "onSendMessageChanged -> size:${msgList.size}")
        if (msgList.isEmpty()) {
            return
        }

        val changeMsgList = ArrayList<BigoMessage>()
        msgList.forEach {
            if (it.chatId == MessageSdk.getCurrentChat().chatId) {
                changeMsgList.add(it)
            }
        }
        if (changeMsgList.isEmpty()) {
            return
        }
        ImThreads.runOnImThread(object : IMTask<ImMessageRes>() {
            override fun runOnIMThread(): ImMessageRes {
                return ImMessageRes(getChatMessages(), changeMsgList)
            }

            override fun runOnMainThread(params: ImMessageRes) {
                postResult(4, params)
            }
        })
    }

    override fun onFirstPageHistoryMessagesLoaded(chatKey: IMChatKey, msgList: List<BigoMessage>) {
        val chatId = chatKey.chatId
        LogFacade.info(TAG, "onFirstPageHistoryMessagesLoaded -> chatId:$chatId, size:${msgList.size}")
        // Pages for another chat are dropped before messageCount is touched.
        if (chatId != MessageSdk.getCurrentChat().chatId) {
            return
        }
        // Set before the empty check, so an empty first page leaves messageCount at 0 and the
        // delayed fallback can still read local messages.
        messageCount = msgList.size
        if (msgList.isEmpty()) {
            hasMoreHistory = false
            // An empty page is posted at once on the calling thread with an empty changed list,
            // without going through the IM thread.
            postResult(2, ImMessageRes(msgList, ArrayList()))
            return
        }
        ImThreads.runOnImThread(object : IMTask<ImMessageRes>() {
            override fun runOnIMThread(): ImMessageRes {
                return ImMessageRes(getChatMessages(), msgList)
            }

            override fun runOnMainThread(params: ImMessageRes) {
                postResult(2, params)
            }
        })
    }

    override fun onPrePageHistoryMessagesLoaded(chatKey: IMChatKey, msgList: List<BigoMessage>) {
        val chatId = chatKey.chatId
        LogFacade.info(TAG, "onPrePageHistoryMessagesLoaded -> chatId:$chatId, size:${msgList.size}")
        // Unlike the first-page handler, this never updates messageCount; every outcome posts
        // scene 3.
        if (chatId != MessageSdk.getCurrentChat().chatId) {
            return
        }
        if (msgList.isEmpty()) {
            hasMoreHistory = false
            postResult(3, ImMessageRes(msgList, ArrayList()))
            return
        }
        ImThreads.runOnImThread(object : IMTask<ImMessageRes>() {
            override fun runOnIMThread(): ImMessageRes {
                return ImMessageRes(getChatMessages(), msgList)
            }

            override fun runOnMainThread(params: ImMessageRes) {
                postResult(3, params)
            }
        })
    }

    override fun onDeleteMessages(msgList: List<BigoMessage>) {
        LogFacade.info(TAG, "onDeleteMessages -> size:${msgList.size}")
        if (msgList.isEmpty()) {
            return
        }

        val deleteMsgList = ArrayList<BigoMessage>()
        msgList.forEach {
            if (it.chatId == MessageSdk.getCurrentChat().chatId) {
                deleteMsgList.add(it)
            }
        }
        // Nothing is posted unless at least one deleted message belongs to the current chat;
        // otherwise scene 6 follows.
        if (deleteMsgList.isEmpty()) {
            return
        }
        ImThreads.runOnImThread(object : IMTask<ImMessageRes>() {
            override fun runOnIMThread(): ImMessageRes {
                return ImMessageRes(getChatMessages(), msgList)
            }

            override fun runOnMainThread(params: ImMessageRes) {
                postResult(6, params)
            }
        })
    }

    override fun onChatsChanged(chatKeys: List<IMChatKey>) {
        // Compares whole keys, so chat type must match as well as chatId. The result carries an
        // empty changed list and scene 5.
        if (chatKeys.isEmpty() || !chatKeys.contains(getCurrentChatKey())) {
            return
        }
        ImThreads.runOnImThread(object : IMTask<ImMessageRes>() {
            override fun runOnIMThread(): ImMessageRes {
                return ImMessageRes(getChatMessages(), ArrayList())
            }

            override fun runOnMainThread(params: ImMessageRes) {
                postResult(5, params)
            }
        })
    }

    companion object {
        private const val TAG = "TimelineFragmentViewModel"
    }

    /**
     * Reports the flag that only an empty first or previous history page clears.
     */
    fun hasMoreHistory() = hasMoreHistory
}
