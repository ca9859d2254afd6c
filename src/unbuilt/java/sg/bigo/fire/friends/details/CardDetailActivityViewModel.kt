/*
 * Runs each friend card request in a coroutine from scope() and reports results by posting to
 * LiveData fields that the screen observes. Loading a card fetches the owner's extra info and the
 * card from services found through ServiceLocator. It then posts either a combined CardDetail or
 * an error code. Publish, update and delete post only on success, and publish and update share
 * publishedCardId.
 */
package sg.bigo.fire.friends.details

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import base.BaseViewModel
import detail.CardDetail
import app.friendcard2.FriendCardRepository as FriendCardService
import kotlinx.coroutines.launch
import services.ServiceLocator
import zt.Logger
import session.UserSession
import sg.bigo.fire.contactinfoapi.UserExtraInfo
import sg.bigo.fire.friends.service.api.proto.CardInfoEx
import userinfo.UserInfoService

class CardDetailActivityViewModel : BaseViewModel() {
    /**
     * A getter, so each call reads the session's current uid rather than one captured at
     * construction.
     */
    private val myUid get() = UserSession.getInstance().uid
    val cardInfo = MutableLiveData<CardDetail>()
    val userInfo = MutableLiveData<UserExtraInfo>()
    val deleteResult = MutableLiveData<Boolean>()
    val publishedCardId = MutableLiveData<Long>()
    /**
     * 1 means the owner's user info did not load and 2 means the card was not found; only
     * getCardInfoWithCardId posts here.
     */
    val errorCode = MutableLiveData<Int>()

    fun getMyUserInfo() {
        scope().launch {
            val userInfo =
                ServiceLocator.get(UserInfoService::class.java)?.getUserExtraInfo(myUid, false)
                    ?: return@launch
            this@CardDetailActivityViewModel.userInfo.postValue(userInfo)
        }
    }

    @SuppressLint("LongLogTag")
    fun getCardInfoWithCardId(ownerUid: Long, cardId: Long) {
        scope().launch {
            val userInfo =
                ServiceLocator.get(UserInfoService::class.java)?.getUserExtraInfo(ownerUid, false)
            // Asks for one id and takes its entry from the returned map, so a missing card or
            // absent service gives null.
            val card = ServiceLocator.get(FriendCardService::class.java)
                ?.getCardInfos(listOf(cardId), 0)
                ?.get(cardId)
            Logger.log(TAG, "card, userInfo={$userInfo}, cardInfo={$card}")
            // User info is checked first, so when both lookups fail only code 1 is posted.
            userInfo ?: kotlin.run {
                errorCode.postValue(1)
                return@launch
            }
            card ?: kotlin.run {
                errorCode.postValue(2)
                return@launch
            }
            cardInfo.postValue(CardDetail(userInfo, CardInfoEx(card)))
        }
    }

    fun deleteCard(cardId: Long) {
        scope().launch {
            val resCode = ServiceLocator.get(FriendCardService::class.java)?.delete(cardId)
            // A null result from a missing service also fails this check, so nothing is posted.
            if (resCode == 200) {
                deleteResult.postValue(true)
            }
        }
    }

    /**
     * 发布card
     */
    fun publishFriendCard(content: String) {
        scope().launch {
            val requestCode = ServiceLocator.get(FriendCardService::class.java)?.publish(
                content = content
            ) ?: return@launch
            // A zero id counts as failure and is not posted.
            if (requestCode == 0L) return@launch
            publishedCardId.postValue(requestCode)
        }
    }

    /**
     * 编辑card
     */
    fun updateFriendCard(cardId: Long, content: String) {
        scope().launch {
            val request = CardInfoEx().apply {
                setCardId(cardId)
                setContent(content)
            }
            val requestCode =
                ServiceLocator.get(FriendCardService::class.java)?.update(request)
                    ?: return@launch
            // Success posts the edited card's own id, the same way a publish reports its new id.
            if (requestCode == 200) {
                publishedCardId.postValue(cardId)
            }
        }
    }

    companion object {
        private const val TAG = "CardDetailActivityViewModel"
    }
}
