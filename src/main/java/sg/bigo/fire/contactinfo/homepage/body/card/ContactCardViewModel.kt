/*
 * Keeps the user's social cards for the contact home page and publishes them as one FriendsSection
 * through cardLiveData. getUserSocialCard loads pages of cards plus the pinned top card, and
 * merges them into cards by card id. The delete, pin and unpin calls change the list only after
 * the server call confirms, and every change ends in notifyDataChange. topCard sits outside cards:
 * pinning moves a card out of the list, and unpinning puts it back by updateAt. EventCenter
 * registration in init is undone in onCleared.
 */
package sg.bigo.fire.contactinfo.homepage.body.card

import flutter.callback.FriendsCardListener
import flutter.callback.SignalListener
import friends.list.FooterItem
import friends.list.FriendItem
import friends.list.FriendsSection
import friends.list.HeaderItem
import app.friendcard2.FriendCardRepository as CardStatusService
import app.event.EventCenter
import app.friendcard3.FriendCardRepository
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import app.listener.RefreshListener
import app.livedata.SafeLiveData
import app.log.LogFacade
import app.prefs.AppPref
import app.prefs.UserPrefs
import scopes.ScopeViewModel
import services.ServiceLocator
import sg.bigo.fire.socialserviceapi.friends.model.FriendsInfo
import sg.bigo.fire.socialserviceapi.friends.proto.CardInfo
import sg.bigo.fire.socialserviceapi.friends.proto.CardInfoEx
import userinfo.UserInfoService

class ContactCardViewModel : ScopeViewModel(), RefreshListener, SignalListener, FriendsCardListener {

    companion object {
        const val TAG = "ContactCardViewModel"
    }

    /**
     * Pinned card, kept out of cards and published as the section's footerItem.
     */
    private var topCard: FriendItem? = null
    /**
     * One-shot tip item, published as the section's headerItem until refresh clears it.
     */
    private var editingCard: FooterItem? = null
    /**
     * Paging cursor sent to fetchFeedPage; reset to 0 on refresh and then taken from each
     * response's index.
     */
    private var cardIdOffset = 0
    private var loading = false
    var hasMore = false
    private var cardListData = FriendsSection()

    private var cards = mutableListOf<FriendItem>()
    private val extraState = HeaderItem()
    var cardLiveData = SafeLiveData<FriendsSection>()
        private set

    private val currentUid: Long
        get() = AppPref.instance.uid

    init {
        EventCenter.register(this)
    }

    override fun onCleared() {
        super.onCleared()
        EventCenter.unregister(this)
    }

    /**
     * The same FriendsSection instance is filled and posted each time, so observers always receive
     * one object.
     */
    private fun notifyDataChange() {
        val section = cardListData
        section.headerItem = editingCard
        section.footerItem = topCard
        section.items = cards
        section.emptyItem = extraState
        cardLiveData.postValue(cardListData)
    }

    fun getUserSocialCard(isRefresh: Boolean) {
        coroutineScope.launch {
            // Drops a call made while a load runs, so a refresh asked for mid-load is ignored
            // rather than queued.
            if (loading)
                return@launch
            loading = true
            if (isRefresh) {
                cardIdOffset = 0
                cards.clear()
            }
            //get personal info
            val userInfoAsync = async {
                ServiceLocator.get(UserInfoService::class.java)?.getUserInfo(currentUid, false)
            }
            //get card id list of all social cards
            val cardIdListAsync = async {
                ServiceLocator.get(FriendCardRepository::class.java)?.fetchFeedPage(cardIdOffset)
            }
            val userInfo = userInfoAsync.await()
            //get full info of card on top
            if (isRefresh) {
                var topCardInfo: CardInfo? = null
                val firstCardList = ServiceLocator.get(FriendCardRepository::class.java)?.fetchFriendList(currentUid, 0)
                // Every non-null item overwrites topCard, so when fetchFriendList returns several
                // items the last one becomes the pinned card. Without user info or items, topCard
                // keeps its old value.
                firstCardList?.items?.onEach {
                    topCardInfo = it
                    if (null != userInfo && null != topCardInfo) {
                        val cardData = FriendsInfo(userInfo, CardInfoEx(topCardInfo!!))
                        cardData.mIsPublic = true
                        topCard = FriendItem(cardData)
                    }
                }
            }
            val cardList = cardIdListAsync.await()
            // More pages are reported only when status equals 1.
            hasMore = cardList?.status == 1
            //response data
            val cardListRes = ArrayList<FriendItem>()
            cardList?.items?.onEach { item ->
                if (null != userInfo && null != item) {
                    cardListRes.add(FriendItem(FriendsInfo(userInfo, CardInfoEx(item))))
                }
            }
            cardList?.let { cardIdOffset = it.index }
            // Merges by cardId, where a match replaces the entry in place and a new id is
            // appended. For example, cards [A(1), B(2)] with a page [B'(2), C(3)] becomes [A, B',
            // C].
            for (newData in cardListRes) {
                var isContain = false
                for (i in cards.size - 1 downTo 0) {
                    val data = cards[i]
                    if (data.friendsInfo.cardInfoEx.cardId == newData.friendsInfo.cardInfoEx.cardId) {
                        isContain = true
                        cards[i] = newData
                        break
                    }
                }
                if (!isContain) {
                    cards.add(newData)
                }
            }
            // The tip is shown once per install: only on a refresh that found at least one card,
            // and the pref blocks it afterwards.
            if (isRefresh && hasCards() && !UserPrefs.INSTANCE.isShowMyCardTips) {
                editingCard = FooterItem()
                UserPrefs.INSTANCE.isShowMyCardTips = true
            }
            LogFacade.debug(TAG, "getUserSocialCard -> size:" + cards.size)
            notifyDataChange()
            loading = false
        }
    }

    /**
     * delete social card
     * @param cardId:id of social card
     */
    fun deleteCard(cardId: Long) {
        coroutineScope.launch {
            val res = ServiceLocator.get(CardStatusService::class.java)?.getCardStatus(cardId)
            LogFacade.debug(TAG, "deleteCard -> res:$res")
            // Only a result of exactly 200 removes the card locally; any other value or a missing
            // service leaves the list unchanged.
            if (res == 200) {
                removeCard(cardId)
            }
        }
    }

    /**
     * Removes every entry with the id, not just the first, and also unpins it if it is the top
     * card.
     */
    private fun removeCard(cardId: Long) {
        for (i in cards.size - 1 downTo 0) {
            if (i >= cards.size) {
                break
            }
            val data = cards[i]
            if (data is FriendItem && data.friendsInfo.cardInfoEx.cardId == cardId) {
                cards.removeAt(i)
            }
        }
        topCard?.let {
            if (it.friendsInfo.cardInfoEx.cardId == cardId) {
                topCard = null
            }
        }
        notifyDataChange()
    }

    /**
     * add card as the top card
     * @param beSetTopCardId:id of card to be set on the top
     */
    fun addTopCard(beSetTopCardId: Long) {
        coroutineScope.launch {
            // Stays -1 when nothing is pinned, so the server call gets no card to unpin.
            var unSetTopCardId: Long = -1
            topCard?.let {
                unSetTopCardId = it.friendsInfo.cardInfoEx.cardId
            }
            val res = ServiceLocator.get(FriendCardRepository::class.java)?.checkFriendship(beSetTopCardId, unSetTopCardId)
            if (true == res) {
                setTopCardOnList(beSetTopCardId)
            }
        }
    }

    /**
     * delete the top card
     */
    fun removeTopCard() {
        coroutineScope.launch {
            topCard?.let {
                ServiceLocator.get(FriendCardRepository::class.java)?.also { repo ->
                    val res = repo.checkFriendship(-1, it.friendsInfo.cardInfoEx.cardId)
                    if (true == res) {
                        // restoreTopCard reads topCard, so it must run before topCard is nulled.
                        // The section is posted below even when the server refused.
                        restoreTopCard()
                        topCard = null
                    }
                }
            }
            notifyDataChange()
        }
    }

    /**
     * Puts the pinned card back into cards before the first entry with an older updateAt, which
     * keeps a newest-first list in order. For example, updateAt values [50, 30, 10] with a top
     * card at 40 become [50, 40, 30, 10], and one at 5 is appended.
     */
    private fun restoreTopCard() {
        topCard?.also {
            //update status top card as not-public
            val info = it.friendsInfo
            info.mIsPublic = false

            //add top card to list
            for (i in 0 until cards.size) {
                val data = cards[i]
                if (data is FriendItem && data.friendsInfo.cardInfoEx.updateAt < it.friendsInfo.cardInfoEx.updateAt) {
                    cards.add(i, it)
                    break
                }
            }
            if (!cards.contains(it)) {
                cards.add(it)
            }
        }
    }

    /**
     * Order matters here. The new card leaves the list first, then restoreTopCard reinserts the
     * old topCard, and only then is topCard replaced. Assigning earlier would reinsert the new
     * card instead.
     */
    private fun setTopCardOnList(beSetTopCardId: Long) {
        val beSetTopCardIndex = indexOfCard(beSetTopCardId)
        if (beSetTopCardIndex < 0 || beSetTopCardIndex >= cards.size) {
            return
        }

        val beSetTopCard = cards[beSetTopCardIndex]
        beSetTopCard.friendsInfo.mIsPublic = true

        cards.removeAt(beSetTopCardIndex)
        restoreTopCard()
        topCard = beSetTopCard
        notifyDataChange()
    }

    /**
     * Returns -1 when no entry has the id.
     */
    private fun indexOfCard(cardId: Long): Int {
        cards.forEachIndexed { index, data ->
            if (data is FriendItem && data.friendsInfo.cardInfoEx.cardId == cardId) {
                return index
            }
        }
        return -1
    }

    private fun hasCards(): Boolean {
        return cards.any {
            it is FriendItem
        }
    }

    override fun refresh() {
        editingCard = null
        notifyDataChange()
    }

    override fun onSignal() {
        LogFacade.debug(TAG, "onEditFinish")
        getUserSocialCard(true)
    }

    /**
     * A card of the user's published or changed elsewhere (the card preview's 发布, the Flutter
     * card list) reloads from the first page too.
     */
    override fun onFriendsCardChange(op: Int, id: Long?) {
        // op and id are not used, and every change triggers a full first-page reload.
        getUserSocialCard(true)
    }
}
