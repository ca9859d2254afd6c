/*
 * Builds the rows of a conversation list and publishes them through messageListLiveData. A
 * debounced call to scheduleLoadChatList leads to loadChatList, which posts a cancellable
 * ChatListLoadTask to the IM thread. When that task finishes, it replaces chatList and calls
 * notifyMessageListChange, which fills the user and card-group caches at the same time and then
 * calls postMessageList. The state shared across these steps is chatList, userInfoMap,
 * cardGroupChatInfoMap and anonymousQuestionBox. Each time postMessageList runs, it rebuilds the
 * whole row list from that state.
 */
package sg.bigo.fire.im.conversation

import app.ui.item.ItemTypeProvider
import app.chat3.CardGroupChatService
import app.chat2.ChatIdHelper
import app.conversation.item.CardGroupChatItem
import app.conversation.item.FriendCardItem
import app.conversation.item.MyGroupChatItem
import app.conversation.item.DataItem
import app.conversation.item.UserChatItem
import app.event.EventCenter
import app.chat.GroupChatManager
import app.chat.MessageSdk
import app.chat.database.ImThreads
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import app.livedata.SafeLiveData
import app.log.LogFacade
import questionbox.AnonymousQuestionBoxListener
import app.question2.AnonymousQuestionState
import app.question.UserDataSource
import scopes.ScopeViewModel
import services.ServiceLocator
import sg.bigo.fire.anonymousquestionboxserviceapi.proto.AskAnonymouslyPushEvent
import sg.bigo.fire.contactinfoapi.UserBaseInfo
import sg.bigo.fire.imserviceapi.bean.IMChatRecord
import sg.bigo.fire.imserviceapi.bean.IMTask
import sg.bigo.fire.socialserviceapi.social.proto.CardGroupChatInfo
import sg.bigo.sdk.message.IMChatKey
import sg.bigo.sdk.message.datatype.ChatItem
import userinfo.UserInfoService
import app.util7.ThreadUtils

class ConversationListViewModel : ScopeViewModel(), AnonymousQuestionBoxListener {
    companion object {
        private const val TAG = "ConversationListViewModel"

        /**
         * A chat whose chatId equals this value is left out of the loaded list.
         */
        const val MESSAGE_COOL_BLOG_INFO_ID = 26198063555018752L
    }

    /**
     * Holds chat items in the order the SDK returned them. Only the result of an uncancelled load
     * replaces it; removeChat trims it in place.
     */
    private val chatList = mutableListOf<ChatItem>()
    private val userInfoMap = mutableMapOf<Long, UserBaseInfo>()
    /**
     * Cached by chatId and never cleared, so closed groups (status 2) stay here and are filtered
     * out again on every post.
     */
    private val cardGroupChatInfoMap = mutableMapOf<Long, CardGroupChatInfo>()
    private val headerItems = listOf(FriendCardItem(), MyGroupChatItem())
    val messageListLiveData = SafeLiveData<List<ItemTypeProvider>>()

    /**
     * Stays null until a summary fetch or a push event sets it; once set, it becomes the first
     * row.
     */
    private var anonymousQuestionBox: DataItem? = null

    /**
     * The cancelled flag lets a newer load make an older one harmless: it is checked before and
     * after the SDK read, and once more before chatList is replaced.
     */
    private inner class ChatListLoadTask : IMTask<List<ChatItem>>() {
        private var cancelled = false

        fun isCancelled(): Boolean {
            return cancelled
        }

        fun cancel() {
            cancelled = true
        }

        override fun runOnIMThread(): List<ChatItem> {
            val resultChatItem = mutableListOf<ChatItem>()

            if (cancelled) {
                return resultChatItem
            }
            val list = MessageSdk.getAllChatItems()
            if (cancelled) {
                return resultChatItem
            }
            // Items are skipped when they have the excluded id or no last message. Card group
            // records whose converted info has a group name are cached here, so
            // updateCardGroupChatInfos does not fetch them again.
            if (list != null && list.size > 0) {
                for (item in list) {
                    if (item.chatId == MESSAGE_COOL_BLOG_INFO_ID) {
                        continue
                    }
                    if (item.lastMessage == null) {
                        // skip empty item
                        continue
                    }
                    resultChatItem.add(item)

                    // chat type 2: card group chat
                    if (item.chatType == 2.toByte() && item is IMChatRecord) {
                        // If the service is missing or the conversion returns null, the item stays
                        // in the result but nothing is cached; the later fetch then covers it.
                        val cardGroupChatInfo =
                            ServiceLocator.get(CardGroupChatService::class.java)
                                ?.toCardGroupChatInfo(
                                    item
                                ) ?: continue
                        if (cardGroupChatInfo.groupChatName.isNullOrEmpty()) {
                            continue
                        }
                        cardGroupChatInfoMap[item.chatId] = cardGroupChatInfo
                    }
                }
            }
            LogFacade.debug(TAG, "load IM ChatItem1 ->  size:" + resultChatItem.size + " ")
            return resultChatItem
        }

        override fun runOnMainThread(params: List<ChatItem>) {
            LogFacade.info(TAG, "load IM ChatItem2-> size:" + params.size + " ")
            // A cancelled task leaves the current chatList untouched but still triggers a refresh
            // of the caches and rows.
            if (!cancelled) {
                chatList.clear()
                chatList.addAll(params)
            }

            notifyMessageListChange()
        }
    }

    private var chatListLoadTask = ChatListLoadTask()

    private val debounceMillis = 250L
    private val loadChatListRunnable = Runnable { loadChatList() }

    init {
        EventCenter.register(this)
    }

    /**
     * The old task is only flagged, not removed from the IM queue, so it may still run but returns
     * early or skips replacing chatList.
     */
    private fun loadChatList() {
        // cancel previous task
        if (!chatListLoadTask.isCancelled()) {
            chatListLoadTask.cancel()
        }
        LogFacade.debug(TAG, "loadChatList() -> execute load im task")
        chatListLoadTask = ChatListLoadTask()
        ImThreads.postToImThread(chatListLoadTask)
    }

    override fun onCleared() {
        super.onCleared()
        EventCenter.unregister(this)
    }

    /**
     * Repeated calls collapse into one load: calls at 0, 100 and 200 ms produce a single load at
     * about 450 ms.
     */
    fun scheduleLoadChatList() {
        ThreadUtils.cancelPending(loadChatListRunnable)
        ThreadUtils.postDelayed2(loadChatListRunnable, debounceMillis)
    }

    /**
     * The chat is deleted through key type 1. The loop walks backward so that removeAt does not
     * shift indices it has yet to visit. Rows are reposted without reloading.
     */
    fun removeChat(chatId: Long) {
        GroupChatManager.deleteChat(IMChatKey(chatId, 1))
        MessageSdk.clearMessagesByChat(IMChatKey(chatId, 1))

        for (i in chatList.size - 1 downTo 0) {
            if (chatList[i].chatId == chatId) {
                chatList.removeAt(i)
            }
        }
        postMessageList()
    }


    /**
     * Both fetches run at the same time, and the rows are posted only after both have finished.
     */
    private fun notifyMessageListChange() {
        coroutineScope.launch {
            val updateUserInfosCoroutine = async { updateUserInfos() }
            val updateCardGroupChatInfosCoroutine = async { updateCardGroupChatInfos() }

            updateUserInfosCoroutine.await()
            updateCardGroupChatInfosCoroutine.await()

            postMessageList()
        }
    }

    /**
     * Collects type-1 chats with no cached user. Zip pairs each chatId with its normalized uid by
     * position. A uid missing from the reply is cached as an empty UserBaseInfo, so it is not
     * requested again. A null or empty reply caches nothing, so those ids are retried on the next
     * refresh.
     */
    private suspend fun updateUserInfos() {
        val leftChatIds = chatList.filter {
            it.chatType == 1.toByte() && !userInfoMap.contains(it.chatId)
        }.map {
            it.chatId
        }.toList()
        val leftUids = leftChatIds.map { ChatIdHelper.normalizeChatId(it) }
        LogFacade.verbose(TAG, "updateUserInfos: leftUids = $leftUids")
        if (leftUids.isEmpty()) return
        val userInfoService = ServiceLocator.get(UserInfoService::class.java) ?: return
        val fetchedUserInfos = userInfoService.fetchUserInfos(leftUids, false) ?: return
        if (fetchedUserInfos.isEmpty()) return

        for ((chatId, uid) in leftChatIds.zip(leftUids)) {
            userInfoMap[chatId] = fetchedUserInfos[uid]?.userBase ?: UserBaseInfo()
        }
    }

    /**
     * Every requested id gets an entry, which defaults to an empty CardGroupChatInfo. The fetched
     * infos are then saved on the IM thread, skipping entries with a null key.
     */
    private suspend fun updateCardGroupChatInfos() {
        val leftChatGroupIds =
            chatList.filter { it.chatType == 2.toByte() && !cardGroupChatInfoMap.contains(it.chatId) }
                .map {
                    it.chatId
                }.toList()
        LogFacade.verbose(TAG, "updateCardGroupChatInfos: leftChatGroupIds = $leftChatGroupIds")
        if (leftChatGroupIds.isEmpty()) return
        val cardGroupChatService =
            ServiceLocator.get(CardGroupChatService::class.java) ?: return
        val cardGroupChatInfos =
            cardGroupChatService.fetchCardGroupChatInfos(leftChatGroupIds) ?: return
        if (cardGroupChatInfos.isEmpty()) {
            return
        }

        for (groupId in leftChatGroupIds) {
            cardGroupChatInfoMap[groupId] = cardGroupChatInfos[groupId] ?: CardGroupChatInfo()
        }

        ImThreads.runOnImThread {
            for (item in cardGroupChatInfos) {
                ServiceLocator.get(CardGroupChatService::class.java)
                    ?.saveCardGroupChatInfo(item.key ?: continue, item.value)
            }
        }

        // process closed chat
        val closedChatGroups = cardGroupChatInfoMap.filter {
            it.value.status == 2
        }

        if (closedChatGroups.isNotEmpty()) {
            LogFacade.info(TAG, "updateCardGroupChatInfos closedChatGroups = ${closedChatGroups.keys}")
            ImThreads.postToImThread {
                for (item in closedChatGroups) {
                    // Closed groups are deleted with key type 2, matching the chat type of card
                    // group chats.
                    GroupChatManager.deleteChat(IMChatKey(item.key, 2))
                }
            }
        }
    }

    private fun postMessageList() {
        val messageItemDataList = mutableListOf<ItemTypeProvider>()

        // Row order is the question box (if loaded), then the header entries, then the chats in chatList
        // order.
        if (anonymousQuestionBox != null) {
            messageItemDataList.add(anonymousQuestionBox!!)
        }

        messageItemDataList.addAll(headerItems)
        for (chatItem in chatList) {
            // chat type 1: user chat, 2: card group chat
            when (chatItem.chatType) {
                1.toByte() -> {
                    val userInfo = userInfoMap[chatItem.chatId] ?: UserBaseInfo()
                    messageItemDataList.add(UserChatItem(userInfo, chatItem))
                }
                2.toByte() -> {
                    val cardGroupChatInfo =
                        cardGroupChatInfoMap[chatItem.chatId] ?: CardGroupChatInfo()
                    // A closed group is hidden right away, even before its delete has run.
                    if (cardGroupChatInfo.status == 2) {
                        continue
                    }
                    messageItemDataList.add(CardGroupChatItem(cardGroupChatInfo, chatItem))
                }
            }
        }
        // The value is posted instead of set directly, so this can be called from any thread.
        messageListLiveData.postValue(messageItemDataList)
    }

    /**
     * If the service is missing or the summary is null, the current question box and rows are left
     * unchanged.
     */
    fun fetchAnonymousQuestionBoxUnReadInfo() {
        coroutineScope.launch {
            ServiceLocator.get(UserDataSource::class.java)?.fetchSummary()?.let {
                anonymousQuestionBox = DataItem(it)
                postMessageList()
            }
        }
    }

    /**
     * The question box is rebuilt from the push event alone: secondaryCount comes from myAskCount,
     * primaryCount from noReplyCount, and items from askVec. The result replaces any earlier
     * question box.
     */
    override fun onAnonymousQuestionBoxEvent(event: AskAnonymouslyPushEvent) {
        val res = AnonymousQuestionState()
        res.touch(200)
        res.secondaryCount = event.myAskCount.toInt()
        res.primaryCount = event.noReplyCount.toInt()
        res.items.addAll(event.askVec)
        this.anonymousQuestionBox = DataItem(res)
        postMessageList()
    }
}
