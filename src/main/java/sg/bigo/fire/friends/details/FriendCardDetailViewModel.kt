/*
 * Loads and edits friend-card data on the view model's coroutine scope and reports results through
 * live-data fields that observers watch. Each public method looks up its service through
 * ServiceLocator inside a launched coroutine and posts a value only when the call succeeds. A
 * missing service or a failed result mostly posts nothing. getCardInfoWithCardId is the one method
 * that reports failure, by posting a numeric errorCode. Calls need no set order, since each launch
 * runs on its own.
 */
package sg.bigo.fire.friends.details

import android.annotation.SuppressLint
import app.contact.model.ContactCardModel
import app.friendcard2.FriendCardRepository
import app.livedata.SafeLiveData
import app.log.LogFacade
import app.prefs.AppPref
import scopes.ScopeViewModel
import userinfo.UserInfoService
import services.ServiceLocator
import sg.bigo.fire.contactinfoapi.UserExtraInfo
import sg.bigo.fire.socialserviceapi.friends.proto.CardInfoEx
import kotlinx.coroutines.launch

class FriendCardDetailViewModel : ScopeViewModel() {

    val cardDetail = SafeLiveData<ContactCardModel>()
    val userInfo = SafeLiveData<UserExtraInfo>()
    val cardDeleted = SafeLiveData<Boolean>()
    val publishedCardId = SafeLiveData<Long>()

    /**
     * Set only by getCardInfoWithCardId: 1 when the owner's user info is unavailable, 2 when user
     * info exists but the card is absent.
     */
    val errorCode = SafeLiveData<Int>()

    fun getMyUid(): Long {
        return AppPref.instance.uid
    }

    @SuppressLint("LongLogTag")
    fun getCardInfoWithCardId(ownerUid: Long, cardId: Long) {
        val uid = ownerUid
        val cardId = cardId
        coroutineScope.launch {
            val userService = ServiceLocator.get(UserInfoService::class.java)
            val userInfo = userService?.getUserInfo(uid, false)
            val cardService = ServiceLocator.get(FriendCardRepository::class.java)
            // Only one id is requested and the map is read by that same id, so a map without it
            // counts as a missing card.
            val cardInfoMap = cardService?.fetchCardInfos(listOf(cardId))
            val cardInfo = cardInfoMap?.get(cardId)
            LogFacade.debug(
                "CardDetailActivityViewModel",
                "card, userInfo={$userInfo}, cardInfo={$cardInfo}"
            )
            // User info is checked first, so a null user posts 1 even when the card is also
            // missing.
            if (userInfo != null) {
                if (cardInfo != null) {
                    val pubCardInfo = ContactCardModel(userInfo, CardInfoEx(cardInfo))
                    cardDetail.postValue(pubCardInfo)
                } else {
                    errorCode.postValue(2)
                }
            } else {
                errorCode.postValue(1)
            }
        }
    }

    fun getMyUserInfo() {
        coroutineScope.launch {
            val userService = ServiceLocator.get(UserInfoService::class.java)
            val userInfo = userService?.getUserInfo(getMyUid(), false)
            if (userInfo != null) {
                // Qualified with this@ because the local val userInfo shadows the field.
                this@FriendCardDetailViewModel.userInfo.postValue(userInfo)
            }
        }
    }

    fun deleteCard(cardId: Long) {
        coroutineScope.launch {
            val cardService = ServiceLocator.get(FriendCardRepository::class.java)
            val resCode = cardService?.getCardStatus(cardId)
            // Only a code of exactly 200 posts true; null or any other code posts nothing.
            if (resCode != null && resCode == 200) {
                cardDeleted.postValue(true)
            }
        }
    }

    fun publishFriendCard(content: String) {
        coroutineScope.launch {
            val cardService = ServiceLocator.get(FriendCardRepository::class.java)
            val cardId = cardService?.convertToUid(content)
            // A result of 0 or null counts as no card, so nothing is posted.
            if (cardId != 0L && cardId != null) {
                publishedCardId.postValue(cardId)
            }
        }
    }

    fun updateFriendCard(cardId: Long, content: String) {
        coroutineScope.launch {
            val cardInfo = CardInfoEx()
            cardInfo.cardId = cardId
            cardInfo.content = content
            val cardService = ServiceLocator.get(FriendCardRepository::class.java)
            val resCode = cardService?.saveCardInfo(cardInfo)
            if (resCode != null && resCode == 200) {
                // Reuses publishedCardId with the given id, so observers see updates and publishes
                // alike.
                publishedCardId.postValue(cardId)
            }
        }
    }

    companion object {}
}
