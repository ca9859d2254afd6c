/*
 * Backs a social card browsing screen: it loads friend cards page by page, joins each card with
 * its owner's user info, and publishes a list framed by title, banner and footer items. It also
 * reads and toggles a constellation bell switch, requests chats and reports card exposure. Every
 * load mutates the shared `cards` list in place and guards itself with `refreshing`. The steps
 * always run in this order: fetch, filter, removeExtraItems, arrangeCards, then finishRefresh
 * posts the list.
 */
package sg.bigo.fire.social.browse.viewmodel

import bl.ChatLauncher
import app.constellation.ConstellationState as ConstellationBellService
import dh.BaseViewModel
import dr.UserSession
import ho.PostableLiveData
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import app.friendcard3.FriendCardRepository as SocialApi
import userinfo.UserInfoService
import app.util7.ToastUtils
import sg.bigo.fire.contactinfoapi.UserExtraInfo
import sg.bigo.fire.friends.service.api.model.FriendsInfo
import sg.bigo.fire.friends.service.api.proto.CardBrief
import sg.bigo.fire.friends.service.api.proto.CardInfoEx
import sl.CardInfoHelper
import app.friendcard2.FriendCardRepository as CardInfoService
import sq.BannerItem
import sq.EmptyItem
import sq.ErrorItem
import sq.FriendsCardItem
import sq.TipItem
import sq.TitleItem
import vi.ListItem
import services.ServiceLocator
import app.util7.NetworkUtils
import zt.Logger

class SocialFragmentViewModel : BaseViewModel() {

    companion object {
        private const val TAG = "SocialFragmentViewModel"
    }

    //当前用户UID
    val uid: Long
        get() = UserSession.current().uid

    //当前列表数据
    var cards: MutableList<ListItem> = mutableListOf()

    //列表尾部展示类型
    var entranceType: Int = 0

    /**
     * Observers receive the `cards` list object itself, which later loads keep mutating.
     */
    val cardsLiveData = PostableLiveData<List<ListItem>>()
    val bellSwitchLiveData = PostableLiveData<Boolean>()//查询/开启，关闭
    val userInfoLiveData = PostableLiveData<UserExtraInfo>()

    /**
     * These single instances are removed and re-added on each load rather than recreated, so
     * contains and remove find them again.
     */
    private val emptyItem = EmptyItem()
    private val errorItem = ErrorItem()
    private val tipItem = TipItem()
    private val titleItem = TitleItem()
    private val bannerItem = BannerItem()


    //下拉刷新标志符防止二次刷新
    var refreshing: Boolean = false

    //查询星座助手开关状态
    fun getConstellationBellSwitchStatus() {
        // A missing service or a null fetch ends the coroutine without posting anything, so the
        // bell state can stay unposted.
        viewModelScope.launch {
            val userInfoRes = ServiceLocator.get(UserInfoService::class.java)
                ?.fetchUserInfo(uid, true) ?: return@launch
            userInfoLiveData.postValue(userInfoRes)
            if (!userInfoRes.isSchoolInfoFull()) {
                //学校信息不完整时关闭星座助手
                val closeRes = ServiceLocator.get(ConstellationBellService::class.java)?.closeBell()
                // closeBell returns a nullable Boolean; both null and false leave
                // bellSwitchLiveData unchanged.
                if (closeRes != null && closeRes) {
                    bellSwitchLiveData.postValue(false)
                }
            } else {
                val status = ServiceLocator.get(ConstellationBellService::class.java)?.getBellStatus()
                    ?: return@launch
                // Only a status of 1 counts as on; any other value, such as 0 or 2, posts false.
                bellSwitchLiveData.postValue(status == 1)
            }
        }
    }

    //开启星座助手
    fun openConstellationBell() {
        viewModelScope.launch {
            val bellService = ServiceLocator.get(ConstellationBellService::class.java) ?: return@launch
            val openRes = bellService.openBell()
            // A null result shows no toast and posts nothing; only an explicit false reports
            // failure.
            openRes?.let {
                if (openRes) {
                    bellSwitchLiveData.postValue(true)
                } else {
                    ToastUtils.show("开启失败！")
                }
            }
        }
    }

    //关闭星座助手
    fun closeConstellationBell() {
        viewModelScope.launch {
            val bellService = ServiceLocator.get(ConstellationBellService::class.java) ?: return@launch
            val closeRes = bellService.closeBell()
            // Same as opening: null is ignored, and false shows the failure toast.
            closeRes?.let {
                if (closeRes) {
                    bellSwitchLiveData.postValue(false)
                } else {
                    ToastUtils.show("关闭失败！")
                }
            }
        }
    }

    // 下拉刷新完成后更新界面
    private fun finishRefresh() {
        // The guard is cleared before posting so the next requestCards can start. The offline path
        // also clears it, though it never set it.
        refreshing = false
        cardsLiveData.postValue(cards)
    }

    //加载卡片列表
    fun loadCards(isRefresh: Boolean) {
        val available = NetworkUtils.isNetworkAvailable()
        Logger.i(TAG, "getSocialCardList(), available=$available")
        if (available) {
            requestCards(isRefresh)
        } else {
            //网络不可用
            errorItem.setType(1)
            // Removing first keeps exactly one error item, always at the tail; [title, banner,
            // cardA, error] stays the same length instead of gaining a second error.
            if (cards.contains(errorItem)) {
                cards.remove(errorItem)
            }
            cards.add(errorItem)
            finishRefresh()
        }
    }

    //刷新卡片列表
    fun requestCards(isRefresh: Boolean) {
        Logger.i(TAG, "reqSCard ->(1) isRefresh:$isRefresh, isOnRefresh:$refreshing")
        viewModelScope.launch {
            // A call made while an earlier load has not reached finishRefresh returns at once, so
            // that call's isRefresh is lost.
            if (refreshing) {
                return@launch
            }
            refreshing = true
            //异步请求接口
            val cardListAsync = async { ServiceLocator.get(CardInfoService::class.java)?.fetchCardList(20) }
            if (isRefresh) {
                // On refresh every existing card is dropped, so containsCard filters nothing below
                // and all fetched cards are kept.
                cards.clear()
                //如果当前为刷新，先加载banner
                val cards = ServiceLocator.get(SocialApi::class.java)?.getCardCount()
                cards?.let {
                    bannerItem.setCount(cards)
                }
            }
            val cardListInfo = cardListAsync.await()
            // The first element chooses the footer in arrangeCards; a null pair keeps the previous
            // entranceType.
            cardListInfo?.first?.let {
                entranceType = it
            }
            val cardBriefList = cardListInfo?.second
            //解析出用户ID，卡片ID
            val cardIds = mutableListOf<Long>()
            val userIds = mutableListOf<Long>()
            // Cards already shown are skipped so that load-more does not duplicate them. userIds
            // may repeat when one owner has several cards.
            cardBriefList?.forEach { cardBrief ->
                if (!containsCard(cardBrief.cardId)) {
                    cardIds.add(cardBrief.cardId)
                    userIds.add(cardBrief.ownerUid)
                }
            }
            //卡片数据结果缓存
            val temp = mutableListOf<ListItem>()
            // If every fetched card is already shown, temp stays empty, but the header and footer
            // are still rebuilt.
            if (cardIds.isNotEmpty() && userIds.isNotEmpty()) {
                //异步请求：用户和卡片信息
                val userSocialAsync = async {
                    ServiceLocator.get(UserInfoService::class.java)
                        ?.fetchUserInfos(userIds, false, 1)
                }
                val cardInfoMapAsync = async {
                    val cardService = ServiceLocator.get(CardInfoService::class.java)
                    if (cardService == null) null else {
                        CardInfoHelper.prepare()
                        cardService.fetchCardInfos(cardIds, 0)
                    }
                }
                val userInfoMap = userSocialAsync.await()
                val cardInfoMap = cardInfoMapAsync.await()
                Logger.i(TAG, "reqSCard ->(2) u:${userInfoMap?.size}, c:${cardInfoMap?.size}")
                //userService和cardService都请求完成后进行操作
                cardInfoMap?.forEach { entity ->
                    val cardInfo = entity.value
                    // Cards are joined to users by ownerUid; a card whose owner is missing from
                    // the user map is dropped.
                    val userInfo = userInfoMap?.get(cardInfo.ownerUid)
                    userInfo ?: return@forEach
                    cardInfo ?: return@forEach
                    //只保留状态为0且用户uid不为0的卡片
                    if (cardInfo.status == 0 && userInfo.userBase?.uid != 0L) {
                        temp.add(FriendsCardItem(FriendsInfo(userInfo, CardInfoEx(cardInfo))))
                    }
                }
            }
            Logger.i(TAG, "reqSCard ->(3) size:${temp.size}, limit:$entranceType")
            // Header and footer are stripped before arrangeCards adds them again; otherwise they
            // would pile up on each load.
            removeExtraItems()
            arrangeCards(temp)
            finishRefresh()
        }
    }

    //移除多余的item
    private fun removeExtraItems() {
        if (cards.size == 0) {
            return
        }
        if (cards.contains(errorItem)) {
            cards.remove(errorItem)
        }
        if (cards.contains(emptyItem)) {
            cards.remove(emptyItem)
        }
        if (cards.contains(tipItem)) {
            cards.remove(tipItem)
        }
        if (cards.contains(titleItem)) {
            cards.remove(titleItem)
        }
        if (cards.contains(bannerItem)) {
            cards.remove(bannerItem)
        }
    }

    //编排卡片顺序
    private fun arrangeCards(cardInfoList: List<ListItem>) {
        //设置列表header
        cards.add(0, titleItem)
        cards.add(1, bannerItem)
        // New cards go after the cards already there, so [title, banner, cardA] plus two new cards
        // becomes [title, banner, cardA, cardB, cardC] before the footer.
        cards.addAll(cardInfoList)
        //根据列表尾部类型追加尾部item
        when (entranceType) {
            // Footer by entranceType: 1 adds the tip; 2 adds the error with type 3; -1 adds the
            // empty item, or the error with type 2 when cards exist. Any other value, such as 0,
            // adds no footer.
            1 -> cards.add(tipItem)
            2 -> {
                errorItem.setType(3)
                cards.add(errorItem)
            }
            -1 -> {
                //如果没有卡片显示空布局
                if (!containsSocialCard()) {
                    // containsSocialCard scans the whole list, including the cards just appended.
                    cards.add(emptyItem)
                } else {
                    errorItem.setType(2)
                    cards.add(errorItem)
                }
            }
        }
    }

    //发起聊天，成功后打开聊天
    fun gradChat(ownerUid: Long, cardId: Long) {
        // The chat opens only on a true result; null or false does nothing.
        viewModelScope.launch {
            val socialApi = ServiceLocator.get(SocialApi::class.java) ?: return@launch
            val res = socialApi.requestGradChat(ownerUid, cardId)
            res?.let {
                if (it) {
                    ChatLauncher.open()
                }
            }
        }
    }

    /**
     * 上报卡片曝光
     */
    fun reportCardInfosExpose(exposedCardInfos: List<CardBrief>) {
        viewModelScope.launch {
            // An empty list returns before any service lookup.
            if (exposedCardInfos.size > 0) {
                val socialApi = ServiceLocator.get(SocialApi::class.java) ?: return@launch
                val res = socialApi.reportExposure(exposedCardInfos)
                res?.let {
                    Logger.d(TAG, "postExposureMoment, $it")
                }
            }
        }
    }

    /**
     * 如果没有卡片数据则请求刷新卡片
     */
    fun refreshCardsIfNeeded() {
        // This forces a full refresh when no FriendsCardItem is present, for example when only the
        // header and an error item remain. The refreshing guard can still drop it.
        if (!containsSocialCard()) {
            requestCards(true)
        }
    }

    //防止重复发送请求，如果本地卡片已经请求到就不在重复请求
    private fun containsCard(cardId: Long): Boolean {
        for (itemInfo in cards) {
            // This linear scan runs once per fetched brief, so the cost grows with cards shown
            // times cards fetched.
            if (itemInfo is FriendsCardItem && itemInfo.friendsInfo.cardInfoEx.cardId == cardId) {
                Logger.d(TAG, "reqSCard ->(99) cId:$cardId, uid:${itemInfo.friendsInfo.cardInfoEx.ownerUid}")
                return true
            }
        }
        return false
    }

    //当前是否已经有FriendsCardItem
    private fun containsSocialCard(): Boolean {
        var isContainsCard = false
        // The loop does not stop at the first match; the result is true if any FriendsCardItem is
        // present.
        for (itemInfo in cards) {
            if (itemInfo is FriendsCardItem) {
                isContainsCard = true
            }
        }
        return isContainsCard
    }
}
