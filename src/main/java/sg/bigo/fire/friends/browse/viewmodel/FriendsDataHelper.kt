/*
 * Keeps the item list for a friend card feed screen: cards built from FriendCardRepository feeds
 * and UserInfoService profiles, plus one trailing placeholder item for the empty, refresh-limit or
 * offline state. getFriendCardDataFromServer is the main path: it fetches feed entries, resolves
 * card and user details in batch, appends new card items and then picks a placeholder from
 * refreshLimit. The isOnRefresh flag stops overlapping fetches on that path. Most methods end by
 * calling a LinkdCallback method obtained from EventCenter, and the refresh helpers call the fetch
 * again when the list is in a limited or placeholder-only state.
 */
package sg.bigo.fire.friends.browse.viewmodel

import ui.card.BannerCardItem
import ui.card.GiftCardItem
import ui.card.ProfileCardItem
import ui.card.ShortcutCardItem
import ui.card.UserInfoCardItem
import app.event.EventCenter
import app.friendcard2.FriendCardRepository
import app.ui.item.ItemTypeProvider
import app.linkd.LinkdCallback
import app.log.LogFacade
import app.contact.model.ContactCardModel
import app.util7.NetworkUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.prefs.AppPref
import app.radar.RadarBlacklistApi
import services.ServiceLocator
import sg.bigo.fire.contactinfoapi.UserExtraInfo
import sg.bigo.fire.radarserviceapi.proto.RelationType
import sg.bigo.fire.socialserviceapi.friends.proto.CardInfoEx
import sg.bigo.fire.socialserviceapi.friends.proto.FriendCardFeedInfo
import userinfo.UserInfoService

class FriendsDataHelper {
    /**
     * Taken from the first value of the feed pair; 1 and 2 pick which limit placeholder follows
     * the cards, and any other value falls through to the empty check. It keeps its old value when
     * the repository is missing.
     */
    var refreshLimit = 0
        private set
    var publishBtnEnabled = false
        private set
    /**
     * Set just before the repository fetch and cleared after the list is rebuilt, so a call made
     * while a fetch is pending returns early.
     */
    private var isOnRefresh = false
    val currentUid: Long
        get() = AppPref.instance.uid

    var items: MutableList<ItemTypeProvider> = ArrayList()
        private set
    /**
     * Each placeholder is one instance held for the helper's lifetime, so the contains and remove
     * calls below look for that same object.
     */
    val emptyItem = GiftCardItem()
    val refreshLimitItem = BannerCardItem()
    val refreshLimitItemOne = ProfileCardItem()
    val errorItem = ShortcutCardItem()

    suspend fun getFriendCardDataFromServer() {
        val available = NetworkUtils.isConnected()
        LogFacade.info(TAG, "getFriendCardList(), available=$available")
        // Offline: the error item is added at most once, listeners are notified, and no fetch
        // runs.
        if (!available) {
            if (!items.contains(errorItem)) items.add(errorItem)
            val callback = EventCenter.getService(LinkdCallback::class.java)
            callback.onConnected()
            return
        }
        if (items.contains(errorItem)) {
            items.remove(errorItem)
        }
        LogFacade.debug(TAG, "getFriendCardList(), isOnRefresh=$isOnRefresh")
        if (isOnRefresh) return
        isOnRefresh = true

        val friendCardRepository = ServiceLocator.get(FriendCardRepository::class.java)
        // The result pairs a refresh limit with the feed list; a null repository leaves
        // refreshLimit unchanged and no cards are requested.
        val cardListInfo = friendCardRepository?.getFriendCardFeeds(10)
        refreshLimit = cardListInfo?.first ?: refreshLimit
        val feedList = cardListInfo?.second
        val cardIdList = ArrayList<Long>()
        val uidList = ArrayList<Long>()
        if (feedList != null) {
            for (cardInfo in feedList) {
                // nothing is requested when any card of the feed is already in the list
                if (!containsCard(feedList)) {
                    cardIdList.add(cardInfo.cardId)
                    uidList.add(cardInfo.uid)
                }
            }
        }
        val cardDataList = ArrayList<ItemTypeProvider>()
        if (cardIdList.isNotEmpty()) {
            // Card details and user profiles are fetched in one batch each and looked up below by
            // cardId and uid.
            val cardInfoMap = ServiceLocator.get(FriendCardRepository::class.java)?.fetchCardInfos(cardIdList)
            val userInfoMap = ServiceLocator.get(UserInfoService::class.java)?.getUserInfoMap(uidList, true, 1)
            feedList?.forEach {
                val userInfo = userInfoMap?.get(it.uid)
                val cardInfo = cardInfoMap?.get(it.cardId)
                // A card is kept only when both lookups succeed, its status is 0 and the user's
                // uid is not 0; for example, a feed of three where one card has a non-zero status
                // yields two items.
                if (userInfo != null && cardInfo != null && cardInfo.status == 0) {
                    if (userInfo.userBase?.uid != 0L) {
                        val friendCardData = ContactCardModel(userInfo, CardInfoEx(cardInfo))
                        cardDataList.add(UserInfoCardItem(friendCardData))
                    }
                }
            }
        }
        // Old placeholders are removed before new cards are appended after the existing ones, so
        // at most one placeholder trails the list.
        if (items.size > 0) {
            if (items.contains(emptyItem)) {
                items.remove(emptyItem)
            }
            if (items.contains(refreshLimitItem)) {
                items.remove(refreshLimitItem)
            }
            if (items.contains(refreshLimitItemOne)) {
                items.remove(refreshLimitItemOne)
            }
        }
        items.addAll(cardDataList)
        // Example: refreshLimit 2 with five new cards gives the five cards, then refreshLimitItem;
        // refreshLimit 0 with no new cards gives emptyItem.
        if (refreshLimit == 1) {
            items.add(refreshLimitItemOne)
        } else if (refreshLimit == 2) {
            items.add(refreshLimitItem)
        } else if (cardDataList.isEmpty()) {
            items.add(emptyItem)
        }
        LogFacade.debug(
            TAG,
            "getFriendCardList(), size= ${feedList?.size}, refreshLimit=$refreshLimit"
        )
        isOnRefresh = false

        val callback = EventCenter.getService(LinkdCallback::class.java)
        callback.onConnected()
    }

    suspend fun updatePublishBtnState() {
        val friendCardRepository = ServiceLocator.get(FriendCardRepository::class.java)
        val cardPair = friendCardRepository?.getCardInfoMap(0)
        LogFacade.info(TAG, "updatePublishBtnState() first = ${cardPair?.first}")
        // Enabled only when the first value is 0; a missing repository gives null, which leaves
        // the button disabled.
        publishBtnEnabled = cardPair?.first == 0

        val callback = EventCenter.getService(LinkdCallback::class.java)
        callback.onReconnecting()
    }

    suspend fun checkUserInfo(): Boolean {
        val userInfo = ServiceLocator.get(UserInfoService::class.java)
            ?.getUserInfo(currentUid, true)
            ?: UserExtraInfo()
        // A missing key gives null and so false; a value that is not a number makes toInt throw
        // NumberFormatException.
        val extraTag = userInfo.extraInfo["card_extra_complete"]?.toInt()
        return (extraTag == 1)
    }

    /**
     * Returns true as soon as any feed cardId matches a UserInfoCardItem already in items,
     * comparing every feed entry against every item.
     */
    private fun containsCard(friendCardList: List<FriendCardFeedInfo>): Boolean {
        for (cardInfo in friendCardList) {
            for (itemInfo in items) {
                if (itemInfo is UserInfoCardItem && itemInfo.cardData.cardInfo.cardId == cardInfo.cardId)
                    return true
            }
        }
        return false
    }

    @Throws(JSONException::class)
    private suspend fun productData(): MutableList<ItemTypeProvider?> {
        val userInfo = ServiceLocator.get(UserInfoService::class.java)
            ?.getUserInfo(currentUid, false)
            ?: UserExtraInfo()
        val dataList: MutableList<ItemTypeProvider?> = ArrayList<ItemTypeProvider?>()
        for (i in 0..9) {
            val cardInfo = CardInfoEx()
            cardInfo.cardId = (i).toLong()
            cardInfo.ownerUid = userInfo.userBase.uid
            cardInfo.status = 0

            val urlObj = JSONObject()
            urlObj.put("url", userInfo.userBase.avatarUrl)
            urlObj.put("width", 500)
            urlObj.put("height", 200)
            val pictureArr = JSONArray()
            pictureArr.put(urlObj)

            val data = StringBuilder()
            data.append(
                """







            """.trimIndent()
            )
                .append("啊哈哈\n\n\n\n").append("达到\n")
                .append("顶点\n\n")
                .append("就会").append("\n").append("流失")
                .append("\n")
                .append("SuperscriptSpan 上标样式，比如数学上的次方运算感觉用控件堆不太好弄，于是询问")
                .append("DrawableMarginSpan 、IconMarginSpan 图片+Margin样式使得文字包裹在双引号内").append("StyleSpan 正常、粗体、斜体和同时加粗倾斜四种样式其实TextView也是调用StaticLa")

            val obj = JSONObject()
            obj.put("AboutMe", data.toString())
            obj.put("AboutOther", data.toString())
            obj.put("Pictures", pictureArr)

            cardInfo.content = obj.toString()
            val friendCardData = ContactCardModel(userInfo, CardInfoEx(cardInfo))
            dataList.add(UserInfoCardItem(friendCardData))
        }
        return dataList
    }

    fun updateFollowState(uid: Long, isFollow: Boolean) {
        for (itemInfo in items) {
            // Every card item of this uid is updated, not just the first one found.
            if (itemInfo is UserInfoCardItem && itemInfo.cardData.userInfo.userBase.uid == uid) {
                itemInfo.cardData.setShown(isFollow)
            }
        }

        val callback = EventCenter.getService(LinkdCallback::class.java)
        callback.onConnected()
    }

    fun onCardDismissed(cardId: Long, cardPosition: Int) {
        // The dismissed card is given its own cardId through setUpdateTime, and every other card
        // item is given 0.
        items.forEach {
            if (it is UserInfoCardItem) {
                if (it.cardData.cardInfo.cardId == cardId) {
                    it.cardData.setUpdateTime(cardId)
                } else {
                    it.cardData.setUpdateTime(0)
                }
            }
        }
        // Fires when the dismissed position is near the end: with 10 items, position 7 leaves 3
        // and fires, while position 6 leaves 4 and does not.
        if (items.size - cardPosition <= 3) {
            val callback = EventCenter.getService(LinkdCallback::class.java)
            callback.onDisconnected()
        }
    }

    suspend fun refreshIfLimited() {
        // Only the single-refresh limit triggers a new fetch; a refreshLimit of 2 does not.
        if (refreshLimit == 1) {
            getFriendCardDataFromServer()
        }
    }

    suspend fun refreshIfEmptyState() {
        // Refetches only when the list holds exactly one item and that item is the empty,
        // refresh-limit or error placeholder; refreshLimitItemOne alone does not trigger it.
        if (items.size == 1) {
            if (items.contains(emptyItem)) {
                getFriendCardDataFromServer()
            } else if (items.contains(refreshLimitItem)) {
                getFriendCardDataFromServer()
            } else if (items.contains(errorItem)) {
                getFriendCardDataFromServer()
            }
        }
    }

    suspend fun followFriendCard(uid: Long) {
        // The blacklist check result is only logged; nothing is stored and no callback is fired.
        val success = ServiceLocator.get(RadarBlacklistApi::class.java)?.isBlacklisted(uid, RelationType.FOLLOW.value)
        LogFacade.debug(TAG, "followFriendCard()  success=$success")
    }

    companion object {
        const val TAG = "FriendsDataHelper"
    }
}
