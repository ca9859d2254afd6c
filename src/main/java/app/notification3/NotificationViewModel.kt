/*
 * Keeps the notification list for the SDK's current chat and posts it through itemsLiveData.
 * Switching chats clears the list, enters the chat and schedules a delayed first-page load.
 * openCurrentChat asks for an older page, which comes back through ChatMessageListener into
 * applyPrePageMessages. Bursts of new messages are throttled into one LoadImTask, which rebuilds
 * the whole list on the IM thread and main thread and moves the chat's read time forward. The
 * listener is registered in init and removed in onCleared.
 */
package app.notification3

import android.annotation.SuppressLint
import app.chat.MessageSdk
import app.chat.database.ImThreads
import notification.item.NotificationHeaderItem
import notification.item.NotificationItemData
import app.livedata.SafeLiveData
import app.log.LogFacade
import redpoint2.RedPointHandler
import scopes.ScopeViewModel
import services.ServiceLocator
import sg.bigo.fire.imserviceapi.bean.IMChatRecord
import sg.bigo.fire.imserviceapi.bean.IMTask
import sg.bigo.sdk.message.IMChatKey
import sg.bigo.sdk.message.datatype.BigoMessage
import app.ui.item.ItemTypeProvider
import app.util7.ThreadUtils

class NotificationViewModel : ScopeViewModel() {

    private val messageListener = ChatMessageListener(this)
    /**
     * Latest full reload. Each run of loadRunnable marks the previous task cancelled and replaces
     * it, so an older task that has not yet reached its IM-thread step returns an empty list
     * without querying the SDK.
     */
    private var loadImTask = LoadImTask()
    /**
     * Each new-message callback restarts this delay, so only the last call in a burst reaches
     * loadRunnable.
     */
    private val throttleMs = 250L
    /**
     * One shared instance, so onNewMessages can cancel the pending post of this same object before
     * posting it again.
     */
    private val loadRunnable = Runnable {
        if (!loadImTask.isCancelled) {
            loadImTask.cancel()
        }
        LogFacade.debug("NotificationViewModel", "loadImTaskRunnable() -> execute load im task")
        loadImTask = LoadImTask()
        ImThreads.postToImThread(loadImTask)
    }

    /**
     * publishItems passes this list object itself to postValue and keeps changing it in place
     * afterwards.
     */
    var items = mutableListOf<ItemTypeProvider>()
        private set
    val itemsLiveData = SafeLiveData<List<ItemTypeProvider>>()

    init {
        MessageSdk.addListener(messageListener)
    }

    companion object

    /**
     * The reverse is done in place, so items keeps the reversed order after posting.
     * applyPrePageMessages depends on this when it reverses the list back before adding an older
     * page.
     */
    private fun publishItems(isNeedReverse: Boolean) {
        if (isNeedReverse) {
            items.reverse()
        }
        itemsLiveData.postValue(items)
    }

    /**
     * 延时检查第一页消息是否已经加载
     */
    fun scheduleFirstPageLoad() {
        // Runs 500 ms later. If the SDK is still loading history for the current chat, it returns
        // without loading anything.
        ThreadUtils.postDelayed2(Runnable {
            val loading = MessageSdk.isLoadingHistoryMessages(IMChatKey(MessageSdk.getCurrentChat().chatId, MessageSdk.getCurrentChat().chatType))
            if (loading) {
                return@Runnable
            }

            // The messages are read on the IM thread and handed over on the main thread. This
            // local task is separate from the loadImTask field and is not cancelled by
            // loadRunnable.
            val loadImTask = object : IMTask<List<BigoMessage>>() {

                override fun runOnIMThread(): List<BigoMessage> {
                    return MessageSdk.getChatMessages(IMChatKey(MessageSdk.getCurrentChat().chatId, MessageSdk.getCurrentChat().chatType))
                }

                override fun runOnMainThread(params: List<BigoMessage>) {
                    LogFacade.info("NotificationViewModel", "checkFirstPageHistoryLoaded runOnMainThread()")
                    onFirstPageMessagesLoaded(MessageSdk.getCurrentChat().chatId, params)
                }
            }
            ImThreads.runOnImThread(loadImTask)
        }, 500L)
    }

    fun onChatSwitched(chatId: Long, chatType: Byte) {
        // Clearing first is required, because applyFirstPage does nothing while items is
        // non-empty.
        items.clear()
        MessageSdk.enterChat(IMChatKey(chatId, chatType))
        scheduleFirstPageLoad()
    }

    fun onFirstPageMessagesLoaded(chatId: Long, messages: List<BigoMessage>) {
        LogFacade.info("NotificationViewModel", "onFirstPageHistoryMessagesLoaded()")
        // Drops a first page that arrives for a chat that is no longer the SDK's current chat.
        if (chatId != MessageSdk.getCurrentChat().chatId) {
            return
        }
        applyFirstPage(messages)
    }

    internal fun applyFirstPage(messages: List<BigoMessage>) {
        LogFacade.info("NotificationViewModel", "postFirstPageMessages messages = $messages")
        LogFacade.info("NotificationViewModel", "postFirstPageMessages items = $items")
        // Only an empty list is filled. So if both the appended callback and the delayed check
        // deliver a first page, the first one to arrive wins and the other is ignored.
        if (items.isNotEmpty()) {
            return
        }

        // A chat with no messages shows a single header item.
        if (messages.isEmpty()) {
            items.add(NotificationHeaderItem())
        }
        else {
            items.addAll(messages.map { NotificationItemData(it) })
        }

        LogFacade.info("NotificationViewModel", "postFirstPageMessages: items = $items")
        publishItems(true)

        // Once the first page is posted, the "System" red point is set to 0.
        ServiceLocator.get(RedPointHandler::class.java)?.setPoint("System", 0)
    }

    fun openCurrentChat() {
        // No request is made while a history load is running. The page comes back through
        // onChatMessagesLoaded into applyPrePageMessages.
        val loading = MessageSdk.isLoadingHistoryMessages(IMChatKey(MessageSdk.getCurrentChat().chatId, MessageSdk.getCurrentChat().chatType))
        if (loading) {
            return
        }
        MessageSdk.loadPrePageMessages(IMChatKey(MessageSdk.getCurrentChat().chatId, MessageSdk.getCurrentChat().chatType))
    }

    fun applyPrePageMessages(messages: List<BigoMessage>) {
        LogFacade.info("NotificationViewModel", "onPrePageHistoryMessagesLoaded() messages = ${messages.size}")
        // An empty page still posts the current list, unreversed, so observers get an update.
        if (messages.isEmpty()) {
            publishItems(false)
            return
        }

        // The list is put back in oldest-first order, older messages go in at index 0, then the
        // whole list is reversed. Example: items [b, a] become [a, b], plus [c] becomes
        // [c, a, b], then [b, a, c].
        items.reverse()
        items.addAll(0, messages.map { NotificationItemData(it) })
        publishItems(true)
    }

    fun onNewMessages(messages: MutableMap<IMChatKey, MutableList<BigoMessage>>) {
        LogFacade.debug("NotificationViewModel", "onReceiveNewMessages()")
        // Example with a 250 ms throttle: callbacks at 0, 100 and 200 ms lead to a single reload
        // at about 450 ms.
        ThreadUtils.cancelPending(loadRunnable)
        ThreadUtils.postDelayed2(loadRunnable, throttleMs)
    }

    @SuppressLint("MissingSuperCall")
    override fun onCleared() {
        super.onCleared()
        // Undoes the registration made in init.
        MessageSdk.removeListener(messageListener)
    }

    fun markCurrentChatRead() {
        MessageSdk.leaveChat(IMChatKey(MessageSdk.getCurrentChat().chatId, MessageSdk.getCurrentChat().chatType), true)
    }

    /**
     * Full reload of the current chat. The messages are fetched and the read time is updated on
     * the IM thread, then items is replaced on the main thread.
     */
    inner class LoadImTask : IMTask<List<BigoMessage>>() {

        var isCancelled: Boolean = false
            private set

        fun cancel() {
            isCancelled = true
        }

        override fun runOnIMThread(): List<BigoMessage> {
            LogFacade.info("NotificationViewModel", "LoadImTask runOnIMThread()")
            if (isCancelled) {
                return ArrayList()
            }
            val msgList = MessageSdk.getChatMessages(IMChatKey(MessageSdk.getCurrentChat().chatId, MessageSdk.getCurrentChat().chatType))
            val chatItem = MessageSdk.getChatItem(IMChatKey(MessageSdk.getCurrentChat().chatId, MessageSdk.getCurrentChat().chatType))
            if (chatItem is IMChatRecord) {
                val record = chatItem
                val lastMsg = record.lastMessage
                // The read time moves forward only, to the time of the last message, and is then
                // saved through updateChatExtraData. Example: a read time of 100 and a last
                // message at 150 set it to 150, while a last message at 90 changes nothing.
                if (lastMsg != null && lastMsg.time > record.chatReadTime) {
                    record.chatReadTime = lastMsg.time
                    MessageSdk.updateChatExtraData(IMChatKey(record.chatId, record.chatType), record.keyOfChatReadTime, record.valueOfChatReadTime)
                }
            }

            LogFacade.verbose("NotificationViewModel", "LoadImTask runOnIMThread() msgList = $msgList")
            return msgList
        }

        override fun runOnMainThread(params: List<BigoMessage>) {
            LogFacade.info("NotificationViewModel", "LoadImTask runOnMainThread()")
            // Unlike applyFirstPage, this replaces the list whatever it held before.
            items.clear()
            if (params.isEmpty()) {
                items.add(NotificationHeaderItem())
            }
            else {
                items.addAll(params.map { NotificationItemData(it) })
            }
            LogFacade.verbose("NotificationViewModel", "LoadImTask runOnMainThread: items = ${items}")
            publishItems(true)
        }
    }
}
