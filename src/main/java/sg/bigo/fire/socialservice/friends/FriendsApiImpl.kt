/*
 * Implements the friend card repository on top of linkd requests. Each suspend method builds a
 * request proto, sends it through the Titan SDK's lbsLinkd with a matching callback class from
 * this package, suspends until that callback resumes, and casts the message to the expected
 * response type. A null message means the request failed and result code 200 means success; each
 * method turns failure into its own fallback value or returns the raw code. Three methods also
 * notify FriendCardCallback listeners through EventCenter when they succeed.
 */
package sg.bigo.fire.socialservice.friends

import androidx.fragment.app.FragmentActivity
import app.event.EventCenter
import app.friendcard2.FriendCardCallback
import app.friendcard2.FriendCardRepository
import app.friendcard.proto.BatchGetFriendCardListReq
import app.friendcard.proto.BatchGetFriendCardListRes
import app.friendcard.proto.CardInfoMapBatchRes
import app.friendcard.proto.CardInfoMapRes
import app.friendcard.proto.DeleteFriendCardReq
import app.friendcard.proto.DeleteFriendCardRes
import app.friendcard.proto.FriendCardIdsReq
import app.friendcard.proto.NamedUserRecord
import app.friendcard.proto.SendFriendCardReq
import app.friendcard.proto.SimpleAckReq
import app.friendcard.proto.SimpleResultRes
import app.friendcard.proto.TimestampedRecord
import app.log.LogFacade
import app.net.packet.SeqUriMessage
import app.prefs.AppPref
import app.titan.SharedInstance
import services.ServiceLocator
import sg.bigo.fire.socialserviceapi.friends.proto.CardInfo
import sg.bigo.fire.socialserviceapi.friends.proto.CardInfoEx
import sg.bigo.fire.socialserviceapi.friends.proto.FriendCardFeedInfo
import sg.bigo.fire.socialserviceapi.friends.utils.FriendsCardUtils
import titan.TitanSdk
import userinfo.UserInfoService
import app.util7.AppContext
import kotlinx.coroutines.suspendCancellableCoroutine

class FriendsApiImpl : FriendCardRepository {

    companion object {
        private const val TAG = "FriendsApiImpl"
    }

    // Shared proto helper, resolved before each request is sent.
    val cardService: SharedInstance
        get() = SharedInstance.instance

    /**
     * Sends pageSize as the request count; a null or non-200 reply gives 0 with an empty list,
     * otherwise the server's limitCode paired with its feed list.
     */
    override suspend fun getFriendCardFeeds(pageSize: Int): Pair<Int, List<FriendCardFeedInfo>> {
        val req = BatchGetFriendCardListReq().apply {
            count = pageSize
        }
        LogFacade.debug(TAG, "getFriendCardList(), req-> $req")
        cardService
        val res = suspendCancellableCoroutine<SeqUriMessage?> { cont ->
            TitanSdk.getInstance().lbsLinkd.send(req, FriendCardCallbackF (cont, req))
        } as BatchGetFriendCardListRes?
        LogFacade.debug(TAG, "getFriendCardList(), res-> $res")
        return if (res == null || res.resCode != 200) {
            0 to mutableListOf()
        } else {
            res.limitCode to res.friendCardInfos
        }
    }

    /**
     * Passes type as the request's extra field. Failure returns -1 with an empty map, a different
     * sentinel from the 0 that getFriendCardFeeds uses.
     */
    override suspend fun getCardInfoMap(type: Int): Pair<Int, Map<Long, CardInfo>> {
        val req = SimpleAckReq().apply {
            extra = type
        }
        LogFacade.debug(TAG, "getUserFriendCardInfo(), req-> $req")
        cardService
        val res = suspendCancellableCoroutine<SeqUriMessage?> { cont ->
            TitanSdk.getInstance().lbsLinkd.send(req, FriendCardCallbackG (cont, req))
        } as CardInfoMapBatchRes?
        LogFacade.debug(TAG, "getUserFriendCardInfo(), res-> $res")
        return if (res == null || res.resCode != 200) {
            -1 to mutableMapOf()
        } else {
            res.count to res.cardInfos
        }
    }

    /**
     * Looks up several cards in one request with flag 0. A 200 reply returns the server's card
     * map; a null message, any other code, or any Exception thrown while waiting or casting gives
     * null.
     */
    override suspend fun fetchCardInfos(cardIds: List<Long>): Map<Long, CardInfo>? {
        val req = FriendCardIdsReq().apply {
            uids = cardIds
            flag = 0
        }
        try {
            LogFacade.debug(TAG, "getFriendCardInfoByCardIds(), req-> $req")
            cardService
            val res = suspendCancellableCoroutine<SeqUriMessage?> { cont ->
                TitanSdk.getInstance().lbsLinkd.send(req, FriendCardCallbackE (cont, req))
            } as CardInfoMapRes?
            LogFacade.debug(TAG, "getFriendCardInfoByCardIds(), res-> $res")
            return if (res == null || res.resCode != 200) {
                null
            } else {
                res.cardInfos
            }
        }catch (e: Exception) {
            return null
        }
    }

    override suspend fun isFriend(cardId: Long): Boolean {
        val req = FriendCardIdsReq().apply {
            uids = listOf(cardId)
            flag = 0
        }
        try {
            LogFacade.debug(TAG, "checkFriendCardIsExistByCardId(), req-> $req")
            cardService
            val res = suspendCancellableCoroutine<SeqUriMessage?> { cont ->
                TitanSdk.getInstance().lbsLinkd.send(req, FriendCardCallbackB (cont, req))
            } as CardInfoMapRes?
            LogFacade.debug(TAG, "checkFriendCardIsExistByCardId(), res-> $res")
            // True only when the reply has code 200 and its map holds cardId; the == true
            // comparison turns a null map into false.
            return res != null && res.resCode == 200 && res.cardInfos?.containsKey(cardId) == true
        }catch (e: Exception) {
            return false
        }
    }

    /**
     * Sends content and reads the reply's type field as its status code. Example: type 200 with
     * timestamp 42 notifies onCardRemoved(42) and returns 42, while a null reply or type 201
     * returns -1 without notifying.
     */
    override suspend fun convertToUid(content: String): Long {
        val req = SendFriendCardReq().apply {
            this.content = content
        }
        LogFacade.debug(TAG, "sendFriendCard(), req-> $req")
        cardService
        val res = suspendCancellableCoroutine<SeqUriMessage?> { cont ->
            TitanSdk.getInstance().lbsLinkd.send(req, FriendCardCallbackH (cont, req))
        } as TimestampedRecord?
        LogFacade.debug(TAG, "sendFriendCard(), res-> $res")
        if (res != null && res.type == 200) {
            EventCenter.getService(FriendCardCallback::class.java).onCardRemoved(res.timestamp)
        }
        return if (res == null || res.type != 200) -1 else res.timestamp
    }

    /**
     * Sends the card id and content as a NamedUserRecord. Returns the raw result code, or null
     * when the request failed; listeners hear onLikeChanged only for code 200, so a code such as
     * 500 is returned without any event.
     */
    override suspend fun saveCardInfo(cardInfo: CardInfoEx): Int? {
        val req = NamedUserRecord().apply {
            uid = cardInfo.cardId
            name = cardInfo.content
        }
        LogFacade.debug(TAG, "updateFriendCard(), req-> $req")
        cardService
        val res = suspendCancellableCoroutine<SeqUriMessage?> { cont ->
            TitanSdk.getInstance().lbsLinkd.send(req, FriendCardCallbackI (cont, req))
        } as SimpleResultRes?
        LogFacade.debug(TAG, "updateFriendCard(), res-> $res")
        res?.resCode?.let {
            if (it == 200) {
                EventCenter.getService(FriendCardCallback::class.java).onLikeChanged(cardInfo.cardId, it)
            }
        }
        return  res?.resCode
    }

    /**
     * Sends a DeleteFriendCardReq for cardId and returns the raw result code, null on failure;
     * only a 200 result triggers onFollowChanged with that code.
     */
    override suspend fun getCardStatus(cardId: Long): Int? {
        val req = DeleteFriendCardReq().apply {
            this.cardId = cardId
        }
        LogFacade.debug(TAG, "deleteFriendCard(), req-> $req")
        cardService
        val res = suspendCancellableCoroutine<SeqUriMessage?> { cont ->
            TitanSdk.getInstance().lbsLinkd.send(req, FriendCardCallbackC (cont, req))
        } as DeleteFriendCardRes?
        LogFacade.debug(TAG, "deleteFriendCard(), res-> $res")
        res?.resCode?.let {
            if (it == 200) {
                EventCenter.getService(FriendCardCallback::class.java).onFollowChanged(cardId, it)
            }
        }
        return res?.resCode
    }

    /**
     * Fetches one card through a single-id lookup. A 200 reply whose map is null or lacks cardId
     * also gives null, the same as a failed or throwing request.
     */
    suspend fun getFriendCardInfoByCardId(cardId: Long): CardInfo? {
        val list = mutableListOf<Long>()
        list.add(cardId)
        val req = FriendCardIdsReq().apply {
            uids = list
            flag=0
        }
        try {
            LogFacade.debug(TAG, "getFriendCardInfoByCardId(), req-> $req")
            cardService
            val res = suspendCancellableCoroutine<SeqUriMessage?> { cont ->
                TitanSdk.getInstance().lbsLinkd.send(req, FriendCardCallbackD (cont, req))
            } as CardInfoMapRes?
            LogFacade.debug(TAG, "getFriendCardInfoByCardId(), res-> $res")
            return if (res == null || res.resCode != 200) {
                null
            } else {
                (res.cardInfos ?: mutableMapOf())[cardId]
            }
        }catch (e: Exception) {
            return null
        }
    }

    /**
     * Reads the current user's extra info and its card_extra_complete value. Only 1 returns true.
     * A value of 2 returns false after showing the supplementary-information dialog on the top
     * activity, if there is one; a missing service, missing info, missing key or any other value
     * returns false without a dialog.
     */
    override suspend fun isFeatureEnabled(): Boolean {
        val userInfoService = ServiceLocator.get(UserInfoService::class.java)
        val extraInfo = userInfoService?.run {
            getUserExtraInfo(AppPref.instance.uid, true)
        }
        LogFacade.debug(TAG, "get userExtraInfo , info=$extraInfo")
        extraInfo?.let {extraUserInfo ->
            val isUserInfoIntegrity = (extraUserInfo.extraInfo["card_extra_complete"])?.toInt()
            if (isUserInfoIntegrity != 1) {
                if (isUserInfoIntegrity == 2) {
                    AppContext.getTopActivity()?.let {
                        // Requires the top activity to be a FragmentActivity, since it is cast to
                        // one before the dialog is shown.
                        FriendsCardUtils.showSupplementaryPersonalInformationDialog(it as FragmentActivity, null, false, 1000)
                    }
                }
                return false
            } else {
                return true
            }
        }
        return false
    }
}
