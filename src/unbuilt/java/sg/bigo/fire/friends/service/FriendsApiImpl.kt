/*
 * Implements the friend-card operations of FriendsApi as suspending calls over the linkd client,
 * and adds a check of whether the user's profile is complete enough to make friends. Each network
 * method builds a request and logs it. It then suspends in suspendCancellableCoroutine while
 * EvneRelManager's linkd client sends the request, and a matching callback class resumes the
 * coroutine with the response, or with null on error. The response is cast to its expected type,
 * and a code of 200 counts as success. Send, delete and update then notify FriendsListener through
 * ListenerHub. Each method maps failure to its own fallback value.
 */
package sg.bigo.fire.friends.service

import androidx.fragment.app.FragmentActivity
import cl.ListenerHub
import dr.UserSession
import jh.NetworkService
import kotlinx.coroutines.suspendCancellableCoroutine
import userinfo.UserInfoService as ContactInfoService
import sg.bigo.fire.friends.service.api.proto.CardInfo
import sg.bigo.fire.friends.service.api.proto.CardInfoEx
import sg.bigo.fire.friends.service.api.proto.CardSummary
import sg.bigo.fire.friends.service.api.utils.FriendsCardUtils
import sl.FriendsApi
import sl.FriendsListener
import tl.DeleteCardRequest
import tl.DeleteCardResponse
import tl.GetCardInfoRequest
import tl.GetCardInfoResponse
import tl.GetCardListRequest
import tl.GetCardListResponse
import tl.GetUserCardInfoRequest
import tl.GetUserCardInfoResponse
import tl.SendCardRequest
import tl.SendCardResponse
import tl.UpdateCardRequest
import tl.UpdateCardResponse
import ux.EvneRelManager
import services.ServiceLocator
import zh.ActivityTracker
import zt.Logger

/**
 * Each method keeps the same order of steps: build the request, log it, call requestManager, send
 * and suspend, cast, log the response, and check the code.
 */
class FriendsApiImpl : FriendsApi {

    override suspend fun sendFriendCard(content: String): Long {
        val req = SendCardRequest().apply {
            this.setContent(content)
        }
        Logger.i("FriendsApiImpl", "sendFriendCard(), req-> $req")
        requestManager()
        // Sends the request over linkd and suspends until the callback resumes with the response (or null on error)
        val res = suspendCancellableCoroutine<Any?> { continuation ->
            EvneRelManager.getInstance().getLinkdClient().send(req, SendCardCallback(continuation, req))
        } as SendCardResponse?
        Logger.i("FriendsApiImpl", "sendFriendCard(), res-> $res")
        // Listeners hear onCardSent only when a response arrives with code 200.
        if (res != null) {
            if (res.code == 200) {
                ListenerHub.get(FriendsListener::class.java).onCardSent(res.cardId)
            }
        }
        // A null response after a linkd error, or any code other than 200, returns -1. For
        // example, code 500 gives -1, while code 200 returns the server's cardId.
        return res?.takeIf { it.code == 200 }?.cardId ?: -1
    }

    /**
     * 检测朋友卡是否存在(给定指定的CardId，检测如果能在服务端返回的卡列表中，认为该卡存在。)
     */
    override suspend fun checkFriendCardIsExistByCardId(cardId: Long): Boolean {
        // Uses the general card-info request with this one id and the type fixed at 0.
        val req = GetCardInfoRequest().apply {
            this.cardIds = listOf(cardId)
            this.type = 0
        }
        // Any exception in this block, including a failed cast of the response to
        // GetCardInfoResponse, makes the check report false.
        try {
            Logger.i("FriendsApiImpl", "checkFriendCardIsExistByCardId(), req-> $req")
            requestManager()
            val res = suspendCancellableCoroutine<Any?> { continuation ->
                EvneRelManager.getInstance().getLinkdClient().send(req, CheckCardExistCallback(continuation, req))
            } as GetCardInfoResponse?
            Logger.i("FriendsApiImpl", "checkFriendCardIsExistByCardId(), res-> $res")
            if (res != null) {
                if (res.code == 200) {
                    res.cards?.let { cards ->
                        for ((k, _) in cards) {
                            if (k == cardId) {
                                return true
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            return false
        }
        return false
    }

    override suspend fun getUserFriendCardInfo(type: Int): Pair<Int, Map<Long, CardInfo>> {
        val req = GetUserCardInfoRequest().apply {
            this.type = type
        }
        Logger.i("FriendsApiImpl", "getUserFriendCardInfo(), req-> $req")
        requestManager()
        val res = suspendCancellableCoroutine<Any?> { continuation ->
            EvneRelManager.getInstance().getLinkdClient().send(req, UserCardInfoCallback(continuation, req))
        } as GetUserCardInfoResponse?
        Logger.i("FriendsApiImpl", "getUserFriendCardInfo(), res-> $res")
        // On success the result is the server total with its card map. A null response or any code
        // other than 200 gives -1 with an empty mutable map, so callers can detect failure by the
        // -1.
        return if (res != null) {
            if (res.code == 200) {
                res.total to res.cards
            } else Pair(-1, mutableMapOf())
        } else Pair(-1, mutableMapOf())
    }

    override suspend fun deleteFriendCard(cardId: Long): Int? {
        val req = DeleteCardRequest().apply {
            setCardId(cardId)
        }
        Logger.i("FriendsApiImpl", "deleteFriendCard(), req-> $req")
        requestManager()
        val res = suspendCancellableCoroutine<Any?> { continuation ->
            EvneRelManager.getInstance().getLinkdClient().send(req, DeleteCardCallback(continuation, req))
        } as DeleteCardResponse?
        Logger.i("FriendsApiImpl", "deleteFriendCard(), res-> $res")
        // FriendsListener.onCardDeleted fires only for code 200. The raw code is returned for
        // every response, and null is returned only when the callback resumed with null after an
        // error.
        if (res != null) {
            val code = res.code()
            if (code == 200) {
                ListenerHub.get(FriendsListener::class.java).onCardDeleted(cardId, code)
            }
        }
        return res?.code()
    }

    override suspend fun updateFriendCard(cardInfo: CardInfoEx): Int? {
        val req = UpdateCardRequest().apply {
            // Only the id and content of the CardInfoEx are copied into the request.
            cardId = cardInfo.getCardId()
            content = cardInfo.getContent()
        }
        Logger.i("FriendsApiImpl", "updateFriendCard(), req-> $req")
        requestManager()
        val res = suspendCancellableCoroutine<Any?> { continuation ->
            EvneRelManager.getInstance().getLinkdClient().send(req, UpdateCardCallback(continuation, req))
        } as UpdateCardResponse?
        Logger.i("FriendsApiImpl", "updateFriendCard(), res-> $res")
        // Follows the same contract as deleteFriendCard: listeners hear onCardUpdated only on code
        // 200, and the code, or null, goes back to the caller.
        if (res != null) {
            val code = res.code
            if (code == 200) {
                ListenerHub.get(FriendsListener::class.java).onCardUpdated(cardInfo.getCardId(), code)
            }
        }
        return res?.code
    }

    override suspend fun getFriendCardInfoByCardIds(cardIds: List<Long>?, type: Int): Map<Long, CardInfo>? {
        val req = GetCardInfoRequest().apply {
            this.cardIds = cardIds
            this.type = type
        }
        try {
            Logger.i("FriendsApiImpl", "getFriendCardInfoByCardIds(), req-> $req")
            requestManager()
            val res = suspendCancellableCoroutine<Any?> { continuation ->
                EvneRelManager.getInstance().getLinkdClient().send(req, CardInfoByIdsCallback(continuation, req))
            } as GetCardInfoResponse?
            Logger.i("FriendsApiImpl", "getFriendCardInfoByCardIds(), res-> $res")
            // The return inside let leaves the function with the card map on code 200, and that
            // map may itself be null. Any other code, or a null response, reaches the final return
            // null.
            res?.takeIf { it.code == 200 }?.let { return it.cards }
        } catch (e: Exception) {
            return null
        }
        return null
    }

    override suspend fun getFriendCardList(pageSize: Int): Pair<Int, List<CardSummary>> {
        val req = GetCardListRequest().apply {
            this.pageSize = pageSize
        }
        Logger.i("FriendsApiImpl", "getFriendCardList(), req-> $req")
        requestManager()
        val res = suspendCancellableCoroutine<Any?> { continuation ->
            EvneRelManager.getInstance().getLinkdClient().send(req, CardListCallback(continuation, req))
        } as GetCardListResponse?
        Logger.i("FriendsApiImpl", "getFriendCardList(), res-> $res")
        // The inner return exits with the server total and list on code 200. Otherwise the result
        // is 0 with an empty list, unlike the -1 used by getUserFriendCardInfo.
        return res?.takeIf { it.code == 200 }?.let { res ->
            return Pair(res.total(), res.list)
        } ?: Pair(0, mutableListOf())
    }

    /**
     * Every network method calls this before sending, and it just returns
     * NetworkService.getInstance().
     */
    fun requestManager(): NetworkService = NetworkService.getInstance()

    override suspend fun checkAndShowSupplementaryPersonalInformationDialog(): Boolean {
        // If ServiceLocator has no user-info service, no fetch happens and the method returns
        // false.
        val contactInfoService: ContactInfoService? = ServiceLocator.get(ContactInfoService::class.java)
        // Fetches the extra info for the current session uid, passing true as the second argument.
        val userExtraInfo = contactInfoService?.fetchUserExtraInfo(UserSession.current().uid(),true)
        Logger.i("FriendsApiImpl", "get userExtraInfo , info=${userExtraInfo}")
        var isUserInfoIntegrity = false
        userExtraInfo?.let {
            // Reads card_extra_complete from the extra-info map. A missing key gives null, so
            // neither branch runs and the result stays false.
            val state = it.extraInfo["card_extra_complete"]?.toInt()
            // Only state 1 returns true. State 2 shows the supplementary dialog over the top
            // activity, which the cast requires to be a FragmentActivity, and still returns false.
            // Any other value returns false without showing anything.
            if (state == 1) {
                // 用户信息完整，可以交朋友
                isUserInfoIntegrity = true
            } else if (state == 2) {
                // 弹补充资料窗口
                ActivityTracker.getTopActivity()?.let { currActivity ->
                    FriendsCardUtils.showSupplementaryDialog(currActivity as FragmentActivity, null, false, 1000)
                }
            }
        }

        return isUserInfoIntegrity
    }

    companion object {

    }
}
