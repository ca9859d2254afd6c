/*
 * Keeps a chat timeline screen's observable state about the viewed user: the follow relation, the
 * blacklist state, extra profile info for both users and checks on friend cards. Each public
 * action starts a coroutine from scope() and looks up a service through ServiceLocator. It then
 * publishes the outcome to one of the private live-data fields, which the screen reads through the
 * matching get accessors. When a service is missing, most actions skip, but the follow and
 * blacklist checks write null or false instead. Toggling the blacklist relies on getBlackListCheck
 * having filled blackState first, and a successful follow re-reads the follow status.
 */
package sg.bigo.fire.im.chat.timeline

import app.friendcard2.FriendCardRepository as OfficialAccountInfo
import dr.UserSession
import kotlinx.coroutines.launch
import app.resources.ToastUtil
import sg.bigo.fire.R
import sg.bigo.fire.constellationbell.ConstellationBellBean
import sg.bigo.fire.contactinfoapi.UserExtraInfo
import sg.bigo.fire.radarserviceapi.proto.BlackOptionType
import sg.bigo.fire.radarserviceapi.proto.BlackType
import sg.bigo.fire.radarserviceapi.proto.RelationOpType
import services.ServiceLocator
import zt.Logger

class TimelineActivityViewModel : dh.BaseViewModel() {

    /**
     * Holds the value that getFollowRelations maps to the viewed uid, or null when the service is
     * absent or the uid has no entry.
     */
    private val followStatus = ho.AppLiveData<Int>()
    private val blackState = ho.AppLiveData<Boolean>()
    private val cardInTimeline = ho.AppLiveData<Boolean>()
    private val friendCardSource = ho.AppLiveData<Int>()
    private val friendExists = ho.AppLiveData<Boolean>()
    private val myUserInfo = ho.AppLiveData<UserExtraInfo>()
    private val otherUserInfo = ho.AppLiveData<UserExtraInfo>()

    /**
     * Read from the session on each access rather than cached, so every action uses the uid that
     * is current at call time.
     */
    private val myUid get() = UserSession.getInstance().currentUid()

    fun getFollowStatus() = followStatus

    fun getBlackState() = blackState

    fun getCardInTimeline() = cardInTimeline

    fun getFriendCardSource() = friendCardSource

    fun getFriendExists() = friendExists

    fun getMyUserInfo() = myUserInfo

    fun getOtherUserInfo() = otherUserInfo

    fun initMyUserInfo() {
        scope().launch {
            val messageService =
                ServiceLocator.getService(rk.ContactInfoService::class.java) ?: return@launch
            val myInfo = messageService.getUserExtraInfo(myUid, false)
            // A null result leaves the previous value in place, so observers never receive null
            // from this path.
            if (myInfo != null) {
                myUserInfo.postValue(myInfo)
            }
        }
    }

    fun initOtherUserInfo(otherUid: Long) {
        scope().launch {
            val messageService =
                ServiceLocator.getService(rk.ContactInfoService::class.java) ?: return@launch
            val otherInfo = messageService.getUserExtraInfo(otherUid, false)
            if (otherInfo != null) {
                otherUserInfo.postValue(otherInfo)
            }
        }
    }

    /**
     * This overload fetches the relation and assigns it with value instead of postValue, while the
     * no-argument overload only returns the live data.
     */
    fun getFollowStatus(uid: Long) {
        scope().launch {
            followStatus.value = ServiceLocator.getService(app.radar.RadarBlacklistApi::class.java)?.getFollowRelations(
                    myUid, arrayListOf(uid)
                )?.get(uid)
        }
    }

    fun followRequest(uid: Long) {
        scope().launch {
            val followRes =
                ServiceLocator.getService(app.radar.RadarBlacklistApi::class.java)?.updateRelation(
                    uid,
                    RelationOpType.FOLLOW.value
                )
            Logger.i(
                "TimelineViewModel",
                "followRequest followRes = $followRes"
            )
            // Only an explicit true counts as success; a false answer, or null from a missing
            // service, skips both the toast and the refresh.
            if (followRes == true) {
                ToastUtil.showToast(R.string.i5)
                getFollowStatus(uid)
            }
        }
    }

    fun getBlackListCheck(uid: Long) {
        scope().launch {
            val check =
                ServiceLocator.getService(app.radar.RadarBlacklistApi::class.java)?.checkBlackList(
                    arrayListOf(uid),
                    BlackType.BroadcastAndMessage
                )?.get(uid)
            // Any answer other than 1 is stored as not blacklisted, including null from a missing
            // service or uid entry.
            val isBlack = check == 1
            blackState.value = isBlack
        }
    }

    fun updateBlackUsers(uid: Long) {
        scope().launch {
            // With no known state the action adds the user; otherwise it does the opposite of the
            // current state, so true leads to RemoveBlack.
            var opType = BlackOptionType.AddBlack
            blackState.getValue()?.let {
                opType = if (it) BlackOptionType.RemoveBlack else BlackOptionType.AddBlack
            }
            val nextStatus: Boolean
            val response =
                ServiceLocator.getService(app.radar.RadarBlacklistApi::class.java)?.updateBlackUsers(
                    arrayListOf(uid),
                    BlackType.BroadcastAndMessage,
                    opType
                )
            // blackState flips only when the call returns true, so a failed call keeps the old
            // state and shows no toast.
            when (opType) {
                BlackOptionType.AddBlack -> {
                    if (response == true) {
                        nextStatus = true
                        blackState.value = nextStatus
                        ToastUtil.showToast(R.string.h0)
                    }
                }
                BlackOptionType.RemoveBlack -> {
                    if (response == true) {
                        nextStatus = false
                        blackState.value = nextStatus
                        ToastUtil.showToast(R.string.iw)
                    }
                }
                else -> {
                }
            }
        }
    }

    fun addFriendCardSource(toUid: Long, cardId: Long) {
        scope().launch {
            val result = ServiceLocator.getService(OfficialAccountInfo::class.java)
                ?.addFriendCardSource(toUid, cardId)
            // A null result, from a missing service or an empty answer, leaves friendCardSource
            // unchanged.
            if (result != null) {
                friendCardSource.postValue(result)
            }
        }
    }

    fun checkTimeLineMsgIsExistFriendCardById(toUid: Long, cardId: Long) {
        scope().launch {
            val pairs =
                ServiceLocator.getService(OfficialAccountInfo::class.java)
                    ?.getTimelineFriendCards(toUid)
            // Posts true on each key equal to cardId and never posts false, so when nothing
            // matches the previous value stays.
            pairs?.forEach { (key, _) ->
                if (key == cardId) {
                    cardInTimeline.postValue(true)
                }
            }
        }
    }

    fun checkFriendIsExist(cardId: Long) {
        scope().launch {
            val isCardExist = ServiceLocator.getService(sl.FriendCardService::class.java)
                ?.isCardExist(cardId)
            // Only a non-null answer is posted, so a missing service produces no update.
            isCardExist?.let {
                friendExists.postValue(isCardExist)
            }
        }
    }

    fun insertConstellationMessage(data: ConstellationBellBean, chatId: Long) {
        scope().launch {
            val msg = tm.ConstellationMessageFactory.create(chatId, data)
            // The status is set before the insert so that the stored message carries it.
            msg.status = 11
            ow.MessageStore.insertMessage(msg)
            Logger.d(
                "TimelineViewModel",
                "insertConstellationMessage, msg:$msg"
            )
        }
    }

    companion object
}
