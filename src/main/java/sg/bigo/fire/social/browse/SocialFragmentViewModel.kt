/*
 * Builds the social card feed list and exposes it, together with bell-switch, user-info and
 * join-status results, as SafeLiveData for the screen. getSocialCardList checks the network and
 * then calls requestNewSocialCard. That method fetches a feed page and skips cards already in
 * items. It then fetches user and card details concurrently, strips the fixed items, puts back the
 * header and banner, adds a tail item chosen by limit, and posts a copy of the list. Joining a
 * group chat runs from joinGroupChat through doJoinGroupChat, which rewrites the matching card
 * item. It then hands an IMTask to the IM thread, which stores the group data and opens the chat
 * page.
 */
package sg.bigo.fire.social.browse

import app.constellation.ConstellationState
import app.chat.database.ImThreads
import app.chat3.CardGroupChatService
import app.friendcard3.FriendCardRepository
import app.friendcard2.FriendCardRepository as FriendCardFeedService
import cardchat.CardChatNotifier
import app.log.LogFacade
import app.livedata.SafeLiveData
import app.prefs.AppPref
import app.router.SRouter
import app.ui.item.ItemTypeProvider
import app.util7.AppContext
import app.util7.NetworkUtils
import app.resources.ToastUtil
import friendslist.FriendsCountItem
import friendslist.FriendsEmptyItem
import friendslist.FriendsFooterItem
import friendslist.FriendsHeaderItem
import friendslist.FriendsInfoItem
import friendslist.FriendsSelectItem
import userinfo.UserInfoService
import scopes.ScopeViewModel
import services.ServiceLocator
import sg.bigo.fire.contactinfoapi.UserExtraInfo
import sg.bigo.fire.imserviceapi.bean.IMTask
import sg.bigo.fire.imserviceapi.proto.PCS_PullJoinOrQuitCardGroupChatRes
import sg.bigo.fire.socialserviceapi.friends.model.FriendsInfo
import sg.bigo.fire.socialserviceapi.friends.proto.CardInfo
import sg.bigo.fire.socialserviceapi.friends.proto.CardInfoEx
import sg.bigo.fire.socialserviceapi.friends.proto.FriendCardFeedInfo
import sg.bigo.fire.socialserviceapi.social.proto.CardGroupChatInfo
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * All mutable state here (items, limit and the two guard flags) is read and written from
 * coroutines launched on coroutineScope.
 */
class SocialFragmentViewModel : ScopeViewModel() {
    // 卡片列表状态，决定列表尾部显示的条目
    private var limit = 0
    /**
     * Set at the start of each requestNewSocialCard coroutine, and cleared only by publishItems.
     * While it is true, further load requests return without fetching.
     */
    private var isOnRefresh = false
    /**
     * Lets only one joinGroupChat check run at a time. It is reset after the check whatever the
     * result code, including when the check returns null.
     */
    private var isDoingFindCard = false

    /**
     * Working list behind fItemsData. The fixed items below are the same instances on every load,
     * which lets removeFixedItems find and remove them with contains/remove before they are
     * re-added.
     */
    private var items = mutableListOf<ItemTypeProvider>()
    /**
     * Receives a toList copy of items, so later edits to items do not change a list already
     * posted.
     */
    private val fItemsData = SafeLiveData<List<ItemTypeProvider>>()

    //是否已开启星宿铃铛
    private val fBellSwitchData = SafeLiveData<Boolean>()

    //用户信息
    private val fUserInfoData = SafeLiveData<UserExtraInfo>()

    //加入状态返回码 507、510
    private val fJoinStatusData = SafeLiveData<Int>()
    private val fEmptyItem = FriendsEmptyItem()
    /**
     * The one loading item is reused with different selected values: 1 when offline, 3 when limit
     * is 2, and 2 when limit is -1 and cards exist.
     */
    private val fLoadingItem = FriendsSelectItem()
    private val fEndItem = FriendsHeaderItem()

    /**
     * After each load, appendCardList puts fHeaderItem at index 0 and fBannerItem at index 1. The
     * banner count is refreshed only on a refresh load.
     */
    private val fHeaderItem = FriendsFooterItem()
    private val fBannerItem = FriendsCountItem()

    private fun getMyUid() = AppPref.instance.uid

    fun getItemsData(): SafeLiveData<List<ItemTypeProvider>> {
        return fItemsData
    }

    fun getBellSwitchData(): SafeLiveData<Boolean> {
        return fBellSwitchData
    }

    fun getUserInfoData(): SafeLiveData<UserExtraInfo> {
        return fUserInfoData
    }

    fun getJoinStatusData(): SafeLiveData<Int> {
        return fJoinStatusData
    }

    /**
     * 查询星座铃铛状态数据
     */
    fun getConstellationBellSwitchStatus() {
        // Forces a server fetch of the current user's info. If the service is missing or returns
        // null, nothing is posted.
        coroutineScope.launch {
            val info = ServiceLocator.get(UserInfoService::class.java)
                ?.fetchUserInfo(getMyUid(), forceFromServer = true) ?: return@launch
            acknowledgeUserInfo(info)
            fUserInfoData.postValue(info)
            // With incomplete school info, false is posted only when isDismissed returns true;
            // otherwise the bell switch value is left unchanged.
            if (!info.isSchoolInfoFull()) {
                if (ServiceLocator.get(ConstellationState::class.java)?.isDismissed() == true) {
                    fBellSwitchData.postValue(false)
                }
            } else {
                // With complete school info, the switch is on only for a count of exactly 1. For
                // example, 1 posts true, while 0 or 2 posts false, and a missing state service
                // posts nothing.
                val r = ServiceLocator.get(ConstellationState::class.java)?.getCount() ?: return@launch
                fBellSwitchData.postValue(r == 1)
            }
        }
    }

    /**
     * 开启星座铃铛
     */
    fun openConstellationBell() {
        coroutineScope.launch {
            // A missing state service ends silently. A false result shows a toast and leaves the
            // switch data unchanged.
            val openRes = ServiceLocator.get(ConstellationState::class.java)?.canShowBell() ?: return@launch
            if (openRes) {
                fBellSwitchData.postValue(true)
            } else {
                ToastUtil.showIconToastWithDuration("开启失败！")
            }
        }
    }

    /**
     * 关闭星座铃铛
     */
    fun closeConstellationBell() {
        coroutineScope.launch {
            // A missing state service ends silently. A false result shows a toast and leaves the
            // switch data unchanged.
            val closeRes = ServiceLocator.get(ConstellationState::class.java)?.isDismissed() ?: return@launch
            if (closeRes) {
                fBellSwitchData.postValue(false)
            } else {
                ToastUtil.showIconToastWithDuration("关闭失败！")
            }
        }
    }

    /**
     * Clearing isOnRefresh here ends the load guard, so any caller of publishItems,
     * updateCardGroupChat included, re-enables loading.
     */
    private fun publishItems() {
        isOnRefresh = false
        fItemsData.postValue(items.toList())
    }

    /**
     * 获取友圈数据
     */
    fun getSocialCardList(isRefresh: Boolean) {
        val available = NetworkUtils.isConnected()
        LogFacade.info("SocialFragmentViewModel", "getSocialCardList(), available=$available")
        if (available) { // network is available
            requestNewSocialCard(isRefresh)
        } else { // network error
            // Offline path: no request is made. Any existing loading item is removed first, so it
            // appears exactly once, as the last item, with selected set to 1.
            fLoadingItem.selected = 1
            if (items.contains(fLoadingItem)) items.remove(fLoadingItem)
            items.add(fLoadingItem)
            publishItems()
        }
    }

    fun requestNewSocialCard(isRefresh: Boolean) {
        LogFacade.info(
            "SocialFragmentViewModel",
            "reqSCard ->(1) isRefresh:$isRefresh, isOnRefresh:$isOnRefresh"
        )
        coroutineScope.launch {
            // The check and set happen inside the launched coroutine, so two calls made before
            // either coroutine runs both pass this guard only if they interleave on different
            // threads.
            if (isOnRefresh) return@launch
            isOnRefresh = true
            // first part async
            val cardListAsync = async {
                ServiceLocator.get(FriendCardFeedService::class.java)?.getFriendCardFeeds(20)
            }
            // On refresh, items is emptied first, so containsCard filters nothing and the whole
            // page is shown.
            if (isRefresh) {
                items.clear()
                ServiceLocator.get(FriendCardRepository::class.java)?.getUnreadCount()
                    ?.let { fBannerItem.count = it }
            }
            val cardListInfo = cardListAsync.await()
            // The pair's first value becomes limit only when it is non-null; otherwise the
            // previous limit is reused when choosing the tail item.
            cardListInfo?.first?.let { limit = it }
            val cardList = cardListInfo?.second
            val cardIds = ArrayList<Long>()
            val uids = ArrayList<Long>()
            cardList?.forEach {
                // Cards already present in items are skipped, so loading the next page does not
                // add a card twice.
                if (containsCard(it.cardId)) return@forEach
                cardIds.add(it.cardId)
                uids.add(it.uid)
            }
            val list = ArrayList<ItemTypeProvider>()
            // Both lists are filled together, so they are empty together. With no new cards, list
            // stays empty, but the fixed items are still rebuilt below.
            if (cardIds.isNotEmpty() && uids.isNotEmpty()) {
                // second part async
                val userInfoAsync = async {
                    ServiceLocator.get(UserInfoService::class.java)?.fetchUserInfos(uids, false, 1)
                }
                val cardInfoAsync = async {
                    ServiceLocator.get(FriendCardFeedService::class.java)?.fetchCardInfos(cardIds)
                }
                val userInfos = userInfoAsync.await()
                val cardInfos = cardInfoAsync.await()
                LogFacade.info(
                    "SocialFragmentViewModel",
                    "reqSCard ->(2) u:${userInfos?.size}, c:${cardInfos?.size}"
                )
                // Cards are taken in cardInfos.values iteration order, not in feed order. A card
                // is kept only if its owner's info was fetched and its status is 0.
                cardInfos?.values?.forEach { card ->
                    val userInfo = userInfos?.get(card.ownerUid)
                    if (userInfo != null && card.status == 0) {
                        // If userBase is null, the safe call yields null, which is not 0L, so the
                        // card is still added. Only an explicit uid of 0 is dropped.
                        if (userInfo.userBase?.uid != 0L) {
                            list.add(FriendsInfoItem(FriendsInfo(userInfo, CardInfoEx(card))))
                        }
                    }
                }
            }
            LogFacade.info(
                "SocialFragmentViewModel",
                "reqSCard ->(3) size:${list.size}, limit:$limit"
            )
            // Removing before appending keeps the header, banner and tail item to one copy each
            // across repeated page loads.
            removeFixedItems()
            appendCardList(list)
            publishItems()
        }
    }

    private fun removeFixedItems() {
        // Each fixed item is added at most once per load, so a single remove of each is enough.
        if (items.size == 0) return
        if (items.contains(fLoadingItem)) items.remove(fLoadingItem)
        if (items.contains(fEmptyItem)) items.remove(fEmptyItem)
        if (items.contains(fEndItem)) items.remove(fEndItem)
        if (items.contains(fHeaderItem)) items.remove(fHeaderItem)
        if (items.contains(fBannerItem)) items.remove(fBannerItem)
    }

    private fun appendCardList(cardInfoList: List<ItemTypeProvider>) {
        // The header and banner are inserted ahead of cards kept from earlier pages, and new cards
        // go after those cards.
        items.add(0, fHeaderItem)
        items.add(1, fBannerItem)
        items.addAll(cardInfoList)
        // Tail choice by limit: 1 adds the end item; 2 adds the loading item with selected 3; -1
        // adds the loading item with selected 2 if any card exists, or else the empty item. Any
        // other value, including the initial 0, adds no tail. For example, limit -1 with no cards
        // gives [header, banner, empty].
        when (limit) {
            1 -> items.add(fEndItem)
            2 -> {
                fLoadingItem.selected = 3
                items.add(fLoadingItem)
            }
            -1 -> {
                if (hasCardItem()) {
                    fLoadingItem.selected = 2
                    items.add(fLoadingItem)
                } else {
                    items.add(fEmptyItem)
                }
            }
        }
    }


    fun gradChat(ownerUid: Long, cardId: Long) {
        coroutineScope.launch {
            // Notifies only when removeFriend returns true. A null service or a false result does
            // nothing, and items is not changed here.
            val r =
                ServiceLocator.get(FriendCardRepository::class.java)?.removeFriend(ownerUid, cardId)
            if (r == true) CardChatNotifier.onChatGrabbed()
        }
    }


    fun reportCardInfosExpose(exposedCardInfos: List<FriendCardFeedInfo>) {
        coroutineScope.launch {
            // An empty list makes no repository call. The returned feed ids are only logged.
            if (exposedCardInfos.size > 0) {
                val feedIds =
                    ServiceLocator.get(FriendCardRepository::class.java)?.insertFeedCards(exposedCardInfos)
                feedIds?.let { LogFacade.debug("SocialFragmentViewModel", "postExposureMoment, $it") }
            }
        }
    }

    fun refreshIfNoCards() {
        // Triggers a refresh load only when items holds no FriendsInfoItem, for example after an
        // offline attempt that left only the loading item.
        if (!hasCardItem()) {
            requestNewSocialCard(true)
        }
    }


    fun containsCard(newCardId: Long): Boolean {
        // Linear scan over items, run once per fetched card during a load.
        for (itemInfo in items) {
            if (itemInfo is FriendsInfoItem && itemInfo.info.cardInfoEx.cardId == newCardId) {
                LogFacade.debug(
                    "SocialFragmentViewModel",
                    "reqSCard ->(99) cId:${newCardId}, uid:${itemInfo.info.cardInfoEx.ownerUid}"
                )
                return true
            }
        }
        return false
    }

    private fun hasCardItem(): Boolean {
        var isContainsCard = false
        val iterator = items.iterator()
        // Walks the whole list without stopping early; the result is true if any element is a
        // FriendsInfoItem.
        while (iterator.hasNext()) {
            if (iterator.next() is FriendsInfoItem) isContainsCard = true
        }
        return isContainsCard
    }


    //region
    /******************************* 加入群聊 ******************************/
    fun joinGroupChat(friendsInfo: FriendsInfo) {
        coroutineScope.launch {
            if (isDoingFindCard) return@launch
            isDoingFindCard = true
            val groupChatId = friendsInfo.cardInfoEx.cardId
            val rCheck = ServiceLocator.get(FriendCardRepository::class.java)?.fetchSocialInfo(groupChatId)
            // A null check result posts nothing. Result codes 507 and 510 are passed to
            // fJoinStatusData as they are, and any other non-success code is ignored.
            if (rCheck != null) {
                when (rCheck.rescode) {
                    507 -> {
                        fJoinStatusData.postValue(507)
                    }
                    510 -> {
                        fJoinStatusData.postValue(510)
                    }
                    RES_SUCCESS -> {
                        // isMember 1 opens the chat page directly; any other value goes through
                        // the join request.
                        if (rCheck.isMember == 1) { //已加入
                            openGroupChatPage(groupChatId)
                        } else { //未加入
                            doJoinGroupChat(friendsInfo)
                        }
                    }
                }
            }
            isDoingFindCard = false
        }
    }

    private suspend fun doJoinGroupChat(friendsInfo: FriendsInfo) {
        val groupChatId = friendsInfo.cardInfoEx.cardId
        // Read before the join request, so it holds the card's group status from when the list
        // item was built.
        val preGroupStatus = friendsInfo.groupStatus
        val joinRes = ServiceLocator.get(CardGroupChatService::class.java)
            ?.pullJoinedCardGroupChat(groupChatId) ?: return
        when (joinRes.rescode) {
            507 -> {
                fJoinStatusData.postValue(507)
            }
            510 -> {
                fJoinStatusData.postValue(510)
            }
            RES_SUCCESS -> {
                LogFacade.info(
                    "SocialFragmentViewModel",
                    "doJoinGroupChat -> preGroupStatus:$preGroupStatus, joinRes:$joinRes"
                )
                // The card item is replaced and the list republished before deciding which IM task
                // to run.
                updateCardGroupChat(joinRes)
                // Example: status 0 before and 1 after runs the open task. Any other prior status
                // with 1 after runs the join task with the owner's name. A status other than 1
                // after the join opens nothing.
                if (preGroupStatus == 0 && joinRes.groupInfo.status == 1) {
                    handleOpenCardGroupChat(joinRes.groupInfo, joinRes.cardInfo)
                } else if (joinRes.groupInfo.status == 1) {
                    // A null owner name is passed on as an empty string.
                    val name = friendsInfo.userInfo.userBase.name ?: ""
                    handleJoinCardGroupChat(joinRes.groupInfo, joinRes.cardInfo, name)
                }
            }
        }
    }

    private fun updateCardGroupChat(res: PCS_PullJoinOrQuitCardGroupChatRes) {
        // Scans from the end and replaces only the last item with that card id, keeping its user
        // info. If no item matches, the list is still republished.
        for (i in items.size - 1 downTo 0) {
            val item = items[i]
            if (item is FriendsInfoItem && item.info.cardInfoEx.cardId == res.cardInfo.cardId) {
                val newItem =
                    FriendsInfoItem(FriendsInfo(item.info.userInfo, CardInfoEx(res.cardInfo)))
                items[i] = newItem
                break
            }
        }
        publishItems()
    }


    //发起群聊
    private suspend fun handleOpenCardGroupChat(
        groupChatInfo: CardGroupChatInfo,
        cardInfo: CardInfo
    ) {
        LogFacade.info(
            "SocialFragmentViewModel",
            "handleOpenCardGroupChat -> groupChatId:${groupChatInfo.groupChatId}, cardId:${cardInfo.cardId}"
        )
        // A zero group chat id or card id stops here, so no task is queued and no page opens.
        if (groupChatInfo.groupChatId == 0L || cardInfo.cardId == 0L) {
            LogFacade.error(
                "SocialFragmentViewModel",
                "handleOpenCardGroupChat -> groupChatInfo:$groupChatInfo, cardInfo:$cardInfo"
            )
            return
        }
        // A null user info, or a missing service, is passed to the task as is.
        val userInfo = ServiceLocator.get(UserInfoService::class.java)
            ?.fetchUserInfo(
                cardInfo.ownerUid,
                forceFromServer = true
            )
        ImThreads.runOnImThread(OpenCardGroupChatTask(groupChatInfo, cardInfo, userInfo, this))
    }

    //加入群聊
    private suspend fun handleJoinCardGroupChat(
        groupChatInfo: CardGroupChatInfo,
        cardInfo: CardInfo, name: String
    ) {
        LogFacade.info(
            "SocialFragmentViewModel",
            "handleJoinCardGroupChat -> groupInfo:$groupChatInfo, cardInfo:$cardInfo"
        )
        if (groupChatInfo.groupChatId == 0L || cardInfo.cardId == 0L) {
            LogFacade.info(
                "SocialFragmentViewModel",
                "handleJoinCardGroupChat -> groupInfo:$groupChatInfo, cardInfo:$cardInfo"
            )
            return
        }
        val userInfo = ServiceLocator.get(UserInfoService::class.java)
            ?.fetchUserInfo(cardInfo.ownerUid, forceFromServer = true)
        ImThreads.runOnImThread(
            JoinCardGroupChatTask(groupChatInfo, cardInfo, userInfo, name, this)
        )
    }

    /**
     * Navigates only when a top activity exists, passing groupChatId as the chat_id extra.
     */
    fun openGroupChatPage(groupChatId: Long) {
        AppContext.getTopActivity()?.let {
            SRouter.getInstance().build("/fire/im/groupChat").apply {
                withLong("chat_id", groupChatId)
                navigate(it)
            }
        }
    }
//endregion

    class OpenCardGroupChatTask(
        private val groupChatInfo: CardGroupChatInfo,
        private val cardInfo: CardInfo,
        private var userInfo: UserExtraInfo?,
        private val viewModel: SocialFragmentViewModel
    ) : IMTask<Unit>() {
        override fun runOnIMThread() {
            sendGroupChatToIm()
        }

        /**
         * Caches the card owner as a group member and then saves the group info, both keyed by
         * groupChatId.
         */
        fun sendGroupChatToIm() {
            ServiceLocator.get(CardGroupChatService::class.java)
                ?.cacheCardGroupChatMember(groupChatInfo.groupChatId, cardInfo, userInfo)
            ServiceLocator.get(CardGroupChatService::class.java)
                ?.saveCardGroupChatInfo(groupChatInfo.groupChatId, groupChatInfo)
        }

        /**
         * Opens the chat page through the view model it holds.
         */
        override fun runOnMainThread(params: Unit) {
            viewModel.openGroupChatPage(groupChatInfo.groupChatId)
        }
    }


    class JoinCardGroupChatTask(
        private val groupChatInfo: CardGroupChatInfo,
        private val cardInfo: CardInfo,
        private var userInfo: UserExtraInfo?,
        private val name: String,
        private val viewModel: SocialFragmentViewModel
    ) : IMTask<Unit>() {
        override fun runOnIMThread() {
            sendGroupChatToIm()
        }

        /**
         * Same steps as OpenCardGroupChatTask, plus setting the group name to the card owner's
         * name passed in from doJoinGroupChat.
         */
        fun sendGroupChatToIm() {
            ServiceLocator.get(CardGroupChatService::class.java)
                ?.cacheCardGroupChatMember(groupChatInfo.groupChatId, cardInfo, userInfo)
            ServiceLocator.get(CardGroupChatService::class.java)
                ?.saveCardGroupChatInfo(groupChatInfo.groupChatId, groupChatInfo)
            ServiceLocator.get(CardGroupChatService::class.java)
                ?.setCardGroupChatName(groupChatInfo.groupChatId, name)
        }

        override fun runOnMainThread(params: Unit) {
            viewModel.openGroupChatPage(groupChatInfo.groupChatId)
        }
    }

    private fun acknowledgeUserInfo(info: UserExtraInfo) {

    }

    companion object {
        /**
         * Compared against rescode in both joinGroupChat and doJoinGroupChat.
         */
        private const val RES_SUCCESS = 200
    }
}
