/*
 * Forwards screen requests and listener callbacks to a FriendsDataHelper and exposes the results
 * through SafeLiveData fields for the fragment to observe. The view model registers with
 * EventCenter on creation and unregisters in onCleared, so it gets callbacks only while it is
 * alive. Loading, following, publish checks and refreshes run as coroutineScope launches, while
 * connection callbacks post the helper's current items or publish flag right away.
 */
package sg.bigo.fire.friends.browse.viewmodel

import app.event.EventCenter
import app.linkd.LinkdCallback
import app.livedata.SafeLiveData
import app.log.LogFacade
import app.radar.RadarBlacklistListener
import app.ui.item.ItemTypeProvider
import flutter.callback.FriendsCardListener
import userinfo.UserInfoListener
import kotlinx.coroutines.launch
import scopes.ScopeViewModel
import sg.bigo.fire.report.card.SocialCardReport

class FriendFragmentViewModel : ScopeViewModel(), LinkdCallback, FriendsCardListener,
    UserInfoListener, RadarBlacklistListener {

    /**
     * The helper owns the card list, publish flag and refresh limit that every method here reads
     * or changes.
     */
    private var dataHelper = FriendsDataHelper()

    val canPublish = SafeLiveData<Boolean>()

    val publishEnabled = SafeLiveData<Boolean>()
    val publishHidden = SafeLiveData<Boolean>()

    val friendCards = SafeLiveData<List<ItemTypeProvider>>()

    init {
        // Registering in init lets events reach this object from construction on; onCleared undoes
        // it.
        EventCenter.register(this)
    }

    override fun onKicked(cardId: Long) {
        // Nothing on this page depends on being kicked.
    }

    override fun onCleared() {
        super.onCleared()
        EventCenter.unregister(this)
    }

    fun refreshFriendCardList() {
        coroutineScope.launch {
            dataHelper.getFriendCardDataFromServer()
        }
    }

    /**
     * Runs the same server fetch as refreshFriendCardList; onDisconnected and
     * checkAndLoadFriendCards go through this method.
     */
    fun getFriendCardList() {
        coroutineScope.launch {
            dataHelper.getFriendCardDataFromServer()
        }
    }

    fun followFriendCard(uid: Long) {
        coroutineScope.launch {
            dataHelper.followFriendCard(uid)
        }
    }

    fun updateFriendCardPublishBtn() {
        coroutineScope.launch {
            dataHelper.updatePublishBtnState()
        }
    }

    /**
     * Each such callback removes the card through the helper and sends an exposure report for that
     * cardId.
     */
    override fun onPacketReceived(cardId: Long, cardPosition: Int) {
        dataHelper.onCardDismissed(cardId, cardPosition)
        LogFacade.debug(
            TAG,
            "page-onFriendCardItemShow(), cardId=" + cardId + " , cardPosition=" + cardPosition
        )
        SocialCardReport.CARD_EXPOSURE.CardStat(cardId).send()
    }

    override fun onConnected() {
        friendCards.postValue(dataHelper.items)
    }

    override fun onDisconnected() {
        getFriendCardList()
    }

    override fun onReconnecting() {
        canPublish.postValue(dataHelper.publishBtnEnabled)
    }

    /**
     * When the publish flag is false, only publishHidden is posted and publishEnabled keeps its
     * old value; otherwise checkUserInfo alone decides whether publishEnabled is true or false.
     */
    fun checkCanBePublish() {
        coroutineScope.launch {
            if (dataHelper.publishBtnEnabled) {
                val result = dataHelper.checkUserInfo()
                if (result) {
                    publishEnabled.postValue(true)
                } else {
                    publishEnabled.postValue(false)
                }
            } else {
                publishHidden.postValue(true)
            }
        }
    }

    /**
     * op and id are not read; any change just re-evaluates the publish button.
     */
    override fun onFriendsCardChange(op: Int, id: Long?) {
        LogFacade.info(TAG, "onFriendsCardChange()")
        updateFriendCardPublishBtn()
    }

    override fun onUserInfoUpdate() {
        coroutineScope.launch {
            dataHelper.refreshIfLimited()
        }
    }

    /**
     * The follow state is changed in the helper without a new fetch; onUnFollowSuccess does the
     * same with false.
     */
    override fun onFollowSuccess(uid: Long) {
        LogFacade.debug(TAG, "onFollowSuccess()")
        dataHelper.updateFollowState(uid, true)
    }

    override fun onUnFollowSuccess(uid: Long) {
        LogFacade.debug(TAG, "onUnFollowSuccess()")
        dataHelper.updateFollowState(uid, false)
    }

    fun checkAndLoadFriendCards() {
        val limit = dataHelper.refreshLimit
        // Only a limit of 2 or -1 triggers a load; for example, 0 or 1 leaves the list unchanged.
        if (limit == 2 || limit == -1) {
            getFriendCardList()
        }
    }

    fun tryRefreshWhenListEmpty() {
        coroutineScope.launch {
            dataHelper.refreshIfEmptyState()
        }
    }

    companion object {
        private const val TAG = "FriendFragmentViewModel"
    }

}
