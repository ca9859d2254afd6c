/*
 * Implements FriendCardRepository by turning each call into a single request over TitanSdk's
 * lbsLinkd channel and suspending until the reply arrives. Each method builds a request object and
 * logs it. It then wraps lbsLinkd.send in suspendCancellableCoroutine with a matching nested
 * callback, which resumes the coroutine with the reply or with null after an error. The method
 * casts the reply to its expected response type and reduces it to a plain result, mostly treating
 * rescode 200 as success and falling back to a default on a null reply or another code. No state
 * is kept between calls; the uid is read from AppPref each time.
 */
package sg.bigo.fire.socialservice

import linkd.RequestCallback
import friendcard.FriendCardPage
import app.titan.SharedInstance
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import app.log.LogFacade
import titan.TitanSdk
import app.net.packet.SeqUriMessage
import app.prefs.AppPref
import sg.bigo.fire.socialserviceapi.friends.proto.FriendCardFeedInfo
import sg.bigo.fire.socialserviceapi.social.proto.CardUpdateChatStatusReq
import sg.bigo.fire.socialserviceapi.social.proto.CardUpdateChatStatusRes
import sg.bigo.fire.socialserviceapi.social.proto.CheckIsGroupMemberReq
import sg.bigo.fire.socialserviceapi.social.proto.CheckIsGroupMemberRes
import sg.bigo.fire.socialserviceapi.social.proto.FriendCardExposureReq
import sg.bigo.fire.socialserviceapi.social.proto.FriendCardExposureRes
import sg.bigo.fire.socialserviceapi.social.proto.FriendCardOpenTopReq
import sg.bigo.fire.socialserviceapi.social.proto.FriendCardOpenTopRes
import sg.bigo.fire.socialserviceapi.social.proto.GetOnlinePeopleReq
import sg.bigo.fire.socialserviceapi.social.proto.GetOnlinePeopleRes
import sg.bigo.fire.socialserviceapi.social.proto.GetUserFriendCardInfoNewReq
import sg.bigo.fire.socialserviceapi.social.proto.GetUserFriendCardInfoNewRes
import app.friendcard3.FriendCardRepository

class SocialApiImpl: FriendCardRepository {
    companion object {
        private const val TAG = "SocialApiImpl"
    }

    /**
     * The getter reads SharedInstance.instance again on each evaluation; this object caches
     * nothing.
     */
    val networkStatus: SharedInstance get() = SharedInstance.instance
    /**
     * Reads the uid from AppPref on every call, so the next request sees any change of uid.
     */
    fun myUid() = AppPref.instance.uid

    /**
     * Sends the given cards in a FriendCardExposureReq and returns the reply's rescode unchanged,
     * or -1 when the callback resumed with null after an error. A successful reply therefore comes
     * back as 200, not as a count of cards.
     */
    override suspend fun insertFeedCards(list: List<FriendCardFeedInfo>): Int {
        val req = FriendCardExposureReq()
        req.exposedCardInfos = list
        LogFacade.verbose(TAG, "reportCardInfosExpose-req:$req")
        networkStatus
        // The lambda runs before suspension, and the callback must resume the continuation exactly
        // once, since a second resume throws IllegalStateException. The as-cast lets null through,
        // while a non-null reply of another class would throw ClassCastException.
        val res = suspendCancellableCoroutine<SeqUriMessage?> {
            TitanSdk.getInstance().lbsLinkd.send(
                req,
                ReportCardInfosExposeCallback(it, req)
            )
        } as FriendCardExposureRes?
        LogFacade.verbose(TAG, "reportCardInfosExpose-res:$res")
        return res?.rescode ?: -1
    }

    /**
     * Builds a FriendCardOpenTopReq for the current uid and returns true only for rescode 200. A
     * null reply compares as null == 200, which is false.
     */
    override suspend fun checkFriendship(setTopCardId: Long, unsetTopCardId: Long): Boolean {
        val req = FriendCardOpenTopReq()
        // appid 93 is set on every request in this class except the exposure and group-member
        // requests.
        req.appid = 93
        req.fromUid = AppPref.instance.uid
        // Ids of zero or below are not copied, so that field keeps its default. For example, (0,
        // 7) sets only delCardId to 7.
        if (setTopCardId > 0) {
            req.openCardId = setTopCardId
        }
        if (unsetTopCardId > 0) {
            req.delCardId = unsetTopCardId
        }
        LogFacade.debug(TAG, "setOrUnsetSocialCardTop(), req-> $req")
        networkStatus
        val res = suspendCancellableCoroutine<SeqUriMessage?> {
            TitanSdk.getInstance().lbsLinkd.send(
                req,
                SetOrUnsetSocialCardTopCallback(it, req)
            )
        } as FriendCardOpenTopRes?
        LogFacade.debug(TAG, "setOrUnsetSocialCardTop(), res-> $res")
        return res?.rescode == 200
    }

    /**
     * Requests page index of ownerUid's cards. It never returns null. On a null reply or a rescode
     * other than 200, the page keeps FriendCardPage's defaults, so a failure is not signalled by
     * null.
     */
    override suspend fun fetchFriendList(ownerUid: Long, index: Int): FriendCardPage? {
        val req = GetUserFriendCardInfoNewReq()
        req.appid = 93
        req.uid = ownerUid
        // type 2 here, 1 in fetchFeedPage and 0 in getUserSocialCardCount is the only difference
        // between these three uses of the shared request besides uid and index.
        req.type = 2
        req.index = index
        LogFacade.debug(TAG, "getUserSocialCardTop(), req-> $req")
        networkStatus
        val res = suspendCancellableCoroutine<SeqUriMessage?> {
            TitanSdk.getInstance().lbsLinkd.send(
                req,
                GetUserSocialCardTopCallback(it, req)
            )
        } as GetUserFriendCardInfoNewRes?
        LogFacade.debug(TAG, "getUserSocialCardTop(), res-> $res")
        // Only index, finish and cardInfo are copied from the reply; its other fields are dropped.
        val cardRes = FriendCardPage()
        if (res != null && res.rescode == 200) {
            cardRes.index = res.index
            cardRes.finish = res.finish
            cardRes.cardInfo = res.cardInfo
        }
        return cardRes
    }

    /**
     * Sends the current uid with groupChatId and returns the raw reply without checking rescode.
     * Null means onError fired.
     */
    override suspend fun fetchSocialInfo(groupChatId: Long): CheckIsGroupMemberRes? {
        val req = CheckIsGroupMemberReq()
        req.uid = myUid()
        req.groupChatId = groupChatId
        LogFacade.verbose(TAG, "checkIsGroupMember-req:$req")
        networkStatus
        val res = suspendCancellableCoroutine<SeqUriMessage?> {
            TitanSdk.getInstance().lbsLinkd.send(
                req,
                CheckGroupMemberCallback(it, req)
            )
        } as CheckIsGroupMemberRes?
        LogFacade.verbose(TAG, "checkIsGroupMember-res:$res")
        return res
    }

    /**
     * Sends a GetOnlinePeopleReq for the current uid and returns the reply's num converted with
     * toInt(). It returns 0 when the reply is null or rescode is not 200, so a failure and a real
     * zero look the same.
     */
    override suspend fun getUnreadCount(): Int {
        val req = GetOnlinePeopleReq()
        req.appid = 93
        req.fromUid = AppPref.instance.uid
        LogFacade.debug(TAG, "getOnlinePeople(), req-> $req")
        networkStatus
        val res = suspendCancellableCoroutine<SeqUriMessage?> {
            TitanSdk.getInstance().lbsLinkd.send(
                req,
                GetOnlinePeopleCallback(it, req)
            )
        } as GetOnlinePeopleRes?
        LogFacade.debug(TAG, "getOnlinePeople(), res-> $res")
        return if (res == null || res.rescode != 200) 0 else res.num.toInt()
    }

    /**
     * Only appid, uid and cardId are set on the request, so every other field goes out with its
     * default. It returns true only for rescode 200.
     */
    override suspend fun removeFriend(ownerUid: Long, cardId: Long): Boolean {
        val req = CardUpdateChatStatusReq()
        req.appid = 93
        req.uid = ownerUid
        req.cardId = cardId
        LogFacade.debug(TAG, "updateCardChatStatus(), req-> $req")
        networkStatus
        val res = suspendCancellableCoroutine<SeqUriMessage?> {
            TitanSdk.getInstance().lbsLinkd.send(
                req,
                UpdateCardChatStatusCallback(it, req)
            )
        } as CardUpdateChatStatusRes?
        LogFacade.debug(TAG, "updateCardChatStatus(), res-> $res")
        return res?.rescode == 200
    }

    /**
     * Uses the same request type as fetchFriendList, but for the current uid and with type 1. The
     * reply handling is identical, including a default page on failure.
     */
    override suspend fun fetchFeedPage(index: Int): FriendCardPage? {
        val req = GetUserFriendCardInfoNewReq()
        req.appid = 93
        req.uid = AppPref.instance.uid
        req.type = 1
        req.index = index
        LogFacade.debug(TAG, "getUserSocialCardList(), req-> $req")
        networkStatus
        val res = suspendCancellableCoroutine<SeqUriMessage?> {
            TitanSdk.getInstance().lbsLinkd.send(
                req,
                GetUserSocialCardListCallback(it, req)
            )
        } as GetUserFriendCardInfoNewRes?
        LogFacade.debug(TAG, "getUserSocialCardList(), res-> $res")
        val cardRes = FriendCardPage()
        if (res != null && res.rescode == 200) {
            cardRes.index = res.index
            cardRes.finish = res.finish
            cardRes.cardInfo = res.cardInfo
        }
        return cardRes
    }

    /**
     * Uses type 0, sets no index and reads cardNum instead of the page fields. It returns 0 on a
     * null reply or a rescode other than 200. It has no override modifier, so it is not a
     * FriendCardRepository member.
     */
    suspend fun getUserSocialCardCount(): Int {
        val req = GetUserFriendCardInfoNewReq()
        req.appid = 93
        req.uid = AppPref.instance.uid
        req.type = 0
        LogFacade.debug(TAG, "getUserSocialCardCount(), req-> $req")
        networkStatus
        val res = suspendCancellableCoroutine<SeqUriMessage?> {
            TitanSdk.getInstance().lbsLinkd.send(
                req,
                GetUserSocialCardCountCallback(it, req)
            )
        } as GetUserFriendCardInfoNewRes?
        LogFacade.debug(TAG, "getUserSocialCardCount(), res-> $res")
        return if (res == null || res.rescode != 200) 0 else res.cardNum
    }

    /**
     * Bridges the lbsLinkd callback to the suspended coroutine. The class given to
     * RequestCallback, CheckIsGroupMemberRes, matches the cast in fetchSocialInfo. req is kept
     * only for the error log.
     */
    class CheckGroupMemberCallback(
        private val continuation: CancellableContinuation<SeqUriMessage?>,
        private val req: SeqUriMessage
    ) : RequestCallback<SeqUriMessage>(CheckIsGroupMemberRes::class.java) {
        /**
         * Resumes with the reply as received; the suspended method does the cast.
         */
        override fun onResponse(res: SeqUriMessage) {
            continuation.resume(res)
        }

        /**
         * Errors are logged under the tag "EvneRelManagerEx", not TAG, with the request and its
         * error code.
         */
        override fun onError(errorCode: Int) {
            LogFacade.error("EvneRelManagerEx", "sendLinkd $req, onError: $errorCode")
            // Returns early when the coroutine is already cancelled and leaves the continuation
            // untouched. Otherwise null tells the suspended method to use its fallback result.
            if (continuation.isCancelled) {
                return
            }
            continuation.resume(null)
        }
    }

    /**
     * Same pattern as CheckGroupMemberCallback, registered with GetOnlinePeopleRes for
     * getUnreadCount. A null resume makes that method return 0.
     */
    class GetOnlinePeopleCallback(
        private val continuation: CancellableContinuation<SeqUriMessage?>,
        private val req: SeqUriMessage
    ) : RequestCallback<SeqUriMessage>(GetOnlinePeopleRes::class.java) {
        override fun onResponse(res: SeqUriMessage) {
            continuation.resume(res)
        }

        override fun onError(errorCode: Int) {
            LogFacade.error("EvneRelManagerEx", "sendLinkd $req, onError: $errorCode")
            if (continuation.isCancelled) {
                return
            }
            continuation.resume(null)
        }
    }

    /**
     * Registered with GetUserFriendCardInfoNewRes for getUserSocialCardCount. The list and top
     * callbacks below register the same response class.
     */
    class GetUserSocialCardCountCallback(
        private val continuation: CancellableContinuation<SeqUriMessage?>,
        private val req: SeqUriMessage
    ) : RequestCallback<SeqUriMessage>(GetUserFriendCardInfoNewRes::class.java) {
        override fun onResponse(res: SeqUriMessage) {
            continuation.resume(res)
        }

        override fun onError(errorCode: Int) {
            LogFacade.error("EvneRelManagerEx", "sendLinkd $req, onError: $errorCode")
            if (continuation.isCancelled) {
                return
            }
            continuation.resume(null)
        }
    }

    /**
     * Used by fetchFeedPage. A null resume there yields a default FriendCardPage.
     */
    class GetUserSocialCardListCallback(
        private val continuation: CancellableContinuation<SeqUriMessage?>,
        private val req: SeqUriMessage
    ) : RequestCallback<SeqUriMessage>(GetUserFriendCardInfoNewRes::class.java) {
        override fun onResponse(res: SeqUriMessage) {
            continuation.resume(res)
        }

        override fun onError(errorCode: Int) {
            LogFacade.error("EvneRelManagerEx", "sendLinkd $req, onError: $errorCode")
            if (continuation.isCancelled) {
                return
            }
            continuation.resume(null)
        }
    }

    /**
     * Used by fetchFriendList. A null resume there yields a default FriendCardPage.
     */
    class GetUserSocialCardTopCallback(
        private val continuation: CancellableContinuation<SeqUriMessage?>,
        private val req: SeqUriMessage
    ) : RequestCallback<SeqUriMessage>(GetUserFriendCardInfoNewRes::class.java) {
        override fun onResponse(res: SeqUriMessage) {
            continuation.resume(res)
        }

        override fun onError(errorCode: Int) {
            LogFacade.error("EvneRelManagerEx", "sendLinkd $req, onError: $errorCode")
            if (continuation.isCancelled) {
                return
            }
            continuation.resume(null)
        }
    }

    /**
     * Registered with FriendCardExposureRes for insertFeedCards. The null it resumes with on error
     * becomes -1 there.
     */
    class ReportCardInfosExposeCallback(
        private val continuation: CancellableContinuation<SeqUriMessage?>,
        private val req: SeqUriMessage
    ) : RequestCallback<SeqUriMessage>(FriendCardExposureRes::class.java) {
        override fun onResponse(res: SeqUriMessage) {
            continuation.resume(res)
        }

        override fun onError(errorCode: Int) {
            LogFacade.error("EvneRelManagerEx", "sendLinkd $req, onError: $errorCode")
            if (continuation.isCancelled) {
                return
            }
            continuation.resume(null)
        }
    }

    /**
     * Used by checkFriendship. A null resume makes that method return false.
     */
    class SetOrUnsetSocialCardTopCallback(
        private val continuation: CancellableContinuation<SeqUriMessage?>,
        private val req: SeqUriMessage
    ) : RequestCallback<SeqUriMessage>(FriendCardOpenTopRes::class.java) {
        override fun onResponse(res: SeqUriMessage) {
            continuation.resume(res)
        }

        override fun onError(errorCode: Int) {
            LogFacade.error("EvneRelManagerEx", "sendLinkd $req, onError: $errorCode")
            if (continuation.isCancelled) {
                return
            }
            continuation.resume(null)
        }
    }

    /**
     * Used by removeFriend. Like every callback here, its onError logs under the same fixed tag
     * before resuming with null.
     */
    class UpdateCardChatStatusCallback(
        private val continuation: CancellableContinuation<SeqUriMessage?>,
        private val req: SeqUriMessage
    ) : RequestCallback<SeqUriMessage>(CardUpdateChatStatusRes::class.java) {
        override fun onResponse(res: SeqUriMessage) {
            continuation.resume(res)
        }

        override fun onError(errorCode: Int) {
            LogFacade.error("EvneRelManagerEx", "sendLinkd $req, onError: $errorCode")
            // The cancellation check comes after the log, so errors are logged even for cancelled
            // calls.
            if (continuation.isCancelled) {
                return
            }
            continuation.resume(null)
        }
    }
}
