/*
 * Loads the data a one-to-one chat timeline screen needs: user profiles, follow and blacklist
 * state, friend-card membership and card existence. It also saves constellation messages into
 * local storage. Each public method starts a coroutine on coroutineScope, looks up a service
 * through ServiceLocator, and writes the result into a SafeLiveData field that observers read.
 * updateBlackUsers chooses its action from the current blackState, so getBlackListCheck should
 * fill that state first. followRequest calls getFollowStatus again after a successful request.
 */
package sg.bigo.fire.im.chat.one2one.viewmodel

import app.friendcard2.FriendCardRepository
import app.chat3.CardGroupChatMessageFactory
import app.chat3.CardGroupChatService
import app.chat.MessageSdk
import kotlinx.coroutines.launch
import app.livedata.SafeLiveData
import app.log.LogFacade
import app.prefs.AppPref
import app.radar.RadarBlacklistApi
import scopes.ScopeViewModel
import services.ServiceLocator
import sg.bigo.fire.R
import sg.bigo.fire.constellationbell.ConstellationBellBean
import sg.bigo.fire.contactinfoapi.UserExtraInfo
import sg.bigo.fire.radarserviceapi.proto.BlackOptionType
import sg.bigo.fire.radarserviceapi.proto.BlackType
import sg.bigo.fire.radarserviceapi.proto.RelationOpType
import app.resources.ToastUtil
import userinfo.UserInfoService

class TimelineActivityViewModel : ScopeViewModel() {
    /**
     * 关注还是取关
     */
    val followStatus = SafeLiveData<Int?>()

    /**
     * 查询是否在黑名单中
     */
    val blackState = SafeLiveData<Boolean>()

    /**
     * 是否存在时间线
     */
    val timelineCardExists = SafeLiveData<Boolean>()

    val friendCardSource = SafeLiveData<Int>()
    val cardExists = SafeLiveData<Boolean>()

    /**
     * Reads AppPref on every access, so each request uses whatever uid is stored at that moment.
     */
    private val currentUid: Long
        get() = AppPref.instance.uid

    val myUserInfo = SafeLiveData<UserExtraInfo>()

    val otherUserInfo = SafeLiveData<UserExtraInfo>()

    /**
     * If the service is not registered or returns null, myUserInfo keeps its previous value and
     * nothing is posted.
     */
    fun initMyUserInfo() {
        coroutineScope.launch {
            val userExtraInfo = ServiceLocator
                .get(UserInfoService::class.java)
                ?.fetchUserExtraInfo(currentUid, false)

            userExtraInfo?.let {
                myUserInfo.postValue(it)
            }
        }
    }

    fun initOtherUserInfo(
        otherUid: Long,
    ) {
        coroutineScope.launch {
            val userExtraInfo = ServiceLocator
                .get(UserInfoService::class.java)
                ?.fetchUserExtraInfo(otherUid, false)

            userExtraInfo?.let {
                otherUserInfo.postValue(it)
            }
        }
    }

    /**
     * Queries a one-element list and reads back the entry for uid. A missing service or a missing
     * key sets followStatus to null rather than leaving it unchanged.
     */
    fun getFollowStatus(uid: Long) {
        coroutineScope.launch {
            val followMap = ServiceLocator
                .get(RadarBlacklistApi::class.java)
                ?.queryBlackStates(
                    currentUid, listOf(uid)
                )
            followStatus.setValue(followMap?.get(uid))
        }
    }

    /**
     * Only an exact true result shows the toast and refreshes followStatus; false or null is only
     * logged.
     */
    fun followRequest(uid: Long) {
        coroutineScope.launch {
            val followRes = ServiceLocator
                .get(RadarBlacklistApi::class.java)
                ?.isBlacklisted(uid, RelationOpType.FOLLOW.value)
            LogFacade.info("TimelineViewModel", "followRequest followRes = $followRes")
            if (followRes == true) {
                ToastUtil.showToastRes(R.string.ip)
                getFollowStatus(uid)
            }
        }
    }

    /**
     * blackState becomes true only when the returned map holds 1 for uid. Any other value, a
     * missing entry or a missing service sets it to false.
     */
    fun getBlackListCheck(uid: Long) {
        coroutineScope.launch {
            val blackList = ServiceLocator
                .get(RadarBlacklistApi::class.java)
                ?.queryBlackMap(
                    listOf(uid), BlackType.BroadcastAndMessage
                )
            blackState.setValue(blackList?.get(uid) == 1)
        }
    }

    fun updateBlackUsers(
        uid: Long,
    ) {
        coroutineScope.launch {
            // Toggles the current state. For example, when blackState is true the operation is
            // RemoveBlack. When it is false or has never been set, the operation is AddBlack.
            val operation =
                if (blackState.value == true) {
                    BlackOptionType.RemoveBlack
                } else {
                    BlackOptionType.AddBlack
                }

            val updateBlackUserResult = ServiceLocator
                .get(RadarBlacklistApi::class.java)
                ?.updateBlack(
                    listOf(uid),
                    BlackType.BroadcastAndMessage,
                    operation
                )
            // blackState and the toast change only on a true result. A false or null result leaves
            // the state as it was, so the UI keeps showing the old value.
            if (updateBlackUserResult == true) {
                when (operation) {
                    BlackOptionType.AddBlack -> {
                        blackState.setValue(true)
                        ToastUtil.showToastRes(R.string.h4)
                    }

                    BlackOptionType.RemoveBlack -> {
                        blackState.setValue(false)
                        ToastUtil.showToastRes(R.string.jg)
                    }

                    else -> {}
                }
            }
        }
    }

    fun addFriendCardSource(toUid: Long, cardId: Long) {
        coroutineScope.launch {
            val memberRole = ServiceLocator
                .get(CardGroupChatService::class.java)
                ?.getMemberRole(toUid, cardId)
            // Posts only a non-null role; a missing service leaves friendCardSource untouched.
            memberRole?.let { friendCardSource.postValue(it) }
        }
    }

    fun checkTimeLineMsgIsExistFriendCardById(toUid: Long, cardId: Long) {
        coroutineScope.launch {
            val memberRole = ServiceLocator
                .get(CardGroupChatService::class.java)
                ?.fetchPreviewCardInfos(toUid)
            // Compares each preview-card key with cardId and posts true on a match. This method
            // never posts false, so without a match timelineCardExists keeps its earlier value.
            memberRole?.forEach { (k, _) ->
                if (k == cardId) {
                    timelineCardExists.postValue(true)
                }
            }
        }
    }

    fun checkFriendIsExist(cardId: Long) {
        coroutineScope.launch {
            val isCardExist = ServiceLocator
                .get(FriendCardRepository::class.java)
                ?.isFriend(cardId)
            // Posts the repository's answer as is; cardExists changes only when
            // FriendCardRepository is registered.
            isCardExist?.let { cardExists.postValue(it) }
        }
    }

    fun insertConstellationMessage(data: ConstellationBellBean, chatId: Long) {
        coroutineScope.launch {
            val message =
                CardGroupChatMessageFactory.buildConstellationBellMessage(1, chatId, data)
            // The status is set before saving so the stored message carries it.
            message.status = 11
            MessageSdk.saveMessage(message)
            LogFacade.debug("TimelineViewModel", "insertConstellationMessage, msg:$message")
        }
    }
}
