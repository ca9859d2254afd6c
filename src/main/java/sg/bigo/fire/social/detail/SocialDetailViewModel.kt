/*
 * Loads a user's extra info and one card in parallel, then publishes either a combined FriendsInfo
 * or a numeric error code through two live data fields. Both requests run as async children of the
 * view model's coroutine scope and are awaited together, so the total wait is that of the slower
 * request.
 */
package sg.bigo.fire.social.detail

import app.livedata.SafeLiveData
import app.log.LogFacade
import userinfo.UserInfoService
import scopes.ScopeViewModel
import services.ServiceLocator
import sg.bigo.fire.contactinfoapi.UserExtraInfo
import sg.bigo.fire.socialserviceapi.friends.model.FriendsInfo
import sg.bigo.fire.socialserviceapi.friends.proto.CardInfo
import sg.bigo.fire.socialserviceapi.friends.proto.CardInfoEx
import app.friendcard2.FriendCardRepository
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class SocialDetailViewModel : ScopeViewModel() {

    val cardInfo = SafeLiveData<FriendsInfo>()
    val errorCode = SafeLiveData<Int>()

    fun loadCardDetail(ownerUid: Long, cardId: Long) {
        coroutineScope.launch {
            val userInfoDeferred = async {
                ServiceLocator.get(UserInfoService::class.java)?.getUserExtraInfo(ownerUid, false)
            }
            val cardInfoDeferred = async {
                // The repository takes a list of ids and returns a result indexed by card id, so
                // the single card is picked out by cardId afterwards; a missing service, a null
                // result or a missing entry all give a null card.
                ServiceLocator.get(FriendCardRepository::class.java)?.fetchCardInfos(mutableListOf(cardId))
            }
            val userInfo: UserExtraInfo? = userInfoDeferred.await()
            val cardInfo: CardInfo? = cardInfoDeferred.await()?.get(cardId)

            LogFacade.debug("CardDetailActivityViewModel", "card, userInfo={$userInfo}, cardInfo={$cardInfo}")

            // User info is checked first: without user info the code is 1 even if the card loaded,
            // and with user info but no card it is 2.
            if (userInfo != null) {
                if (cardInfo != null) {
                    this@SocialDetailViewModel.cardInfo.postValue(FriendsInfo(userInfo, CardInfoEx(cardInfo)))
                    return@launch
                }
                // 获取名片信息失败
                errorCode.postValue(2)
                return@launch
            } else {
                // 获取用户信息失败
                errorCode.postValue(1)
                return@launch
            }
        }
    }
}
