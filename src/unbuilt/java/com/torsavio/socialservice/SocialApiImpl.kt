/*
 * Implements the social card repository by sending each request through EvneRelManager's
 * linkdClient and suspending the calling coroutine until a ProtoCallback answers. Every method
 * follows the same path: build a request object, log it, bridge the callback to the coroutine with
 * suspendCancellableCoroutine, cast the reply to the matching response type, then map it to a
 * plain value. A send error resumes with null, so callers get a fallback value (0, false, an empty
 * UserCardResult or -1) rather than an exception. The current user's uid is read from UserSession
 * when each request is built, not cached.
 */
package com.torsavio.socialservice

import linkd.ProtoCallback
import dr.UserSession
import jh.NetworkService
import kb.OnlinePeopleRequest
import kb.OnlinePeopleResponse
import kb.ReportCardExposeRequest
import kb.ReportCardExposeResponse
import kb.SetTopCardRequest
import kb.SetTopCardResponse
import kb.UpdateChatStatusRequest
import kb.UpdateChatStatusResponse
import kb.UserCardRequest
import kb.UserCardResponse
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import app.friendcard3.FriendCardRepository as SocialApi
import nb.UserCardResult
import sg.bigo.fire.friends.service.api.proto.CardExposeInfo
import sx.ProtoRequest
import ux.EvneRelManager
import zt.Logger

/**
 * Declares no backing fields, so nothing carries over from one call to the next; each request and
 * its callback object live only for the call that made them.
 */
class SocialApiImpl: SocialApi {

    /**
     * Has no backing field, so every read calls NetworkService.get() again and returns whatever
     * instance that call gives at the time.
     */
    val networkClient: NetworkService
        get() = NetworkService.get()

    /**
     * Has no override modifier, so it is not part of SocialApi and is reachable only through this
     * class type. It uses the same request class as the two list fetches below, told apart by type
     * 0. The server's count is returned only for code 200; a send error or any other code gives 0,
     * so a 0 result can mean either no cards or a failed call.
     */
    suspend fun getUserSocialCardCount(): Int {
        val req = UserCardRequest().apply {
            uri = 93
            uid = UserSession.getInstance().uid
            type = 0
        }
        Logger.debug(Companion.TAG, "getUserSocialCardCount(), req-> $req")
        networkClient
        // onResponse resumes with the raw reply and onError resumes with null, so the nullable
        // cast after the block turns a send error into a null response instead of an exception.
        val res = suspendCancellableCoroutine<ProtoRequest?> { continuation ->
            EvneRelManager.getInstance().linkdClient.send(req, object : ProtoCallback() {
                override fun onResponse(res: ProtoRequest) {
                    continuation.resume(res)
                }

                override fun onError(errorCode: Int) {
                    Logger.error("EvneRelManagerEx", "sendLinkd $req, onError: $errorCode")
                    // A cancelled continuation has already ended the suspension, so the error is
                    // only logged and no resume is attempted.
                    if (continuation.isCancelled) {
                        return
                    }
                    continuation.resume(null)
                }
            })
        } as UserCardResponse?
        return res.let {
            Logger.debug(Companion.TAG, "getUserSocialCardCount(), res-> $it")
            if (it != null && it.code == 200) {
                it.count
            } else {
                0
            }
        }
    }

    /**
     * Asks the server for an online count for the signed-in user and returns it only when the
     * reply has code 200, otherwise 0.
     */
    override suspend fun getOnlinePeople(): Int {
        val req = OnlinePeopleRequest().apply {
            uri = 93
            uid = UserSession.getInstance().uid
        }
        Logger.debug(Companion.TAG, "getOnlinePeople(), req-> $req")
        networkClient
        val res = suspendCancellableCoroutine<ProtoRequest?> { continuation ->
            EvneRelManager.getInstance().linkdClient.send(req, object : ProtoCallback() {
                override fun onResponse(res: ProtoRequest) {
                    continuation.resume(res)
                }

                override fun onError(errorCode: Int) {
                    Logger.error("EvneRelManagerEx", "sendLinkd $req, onError: $errorCode")
                    if (continuation.isCancelled) {
                        return
                    }
                    continuation.resume(null)
                }
            })
        } as OnlinePeopleResponse?
        return res.let {
            Logger.debug(Companion.TAG, "getOnlinePeople(), res-> $it")
            if (it != null && it.code == 200) {
                // The response's count is converted with toInt() before it is returned, so the
                // value the caller sees is the Int form of whatever numeric type the response
                // holds.
                it.count.toInt()
            } else {
                0
            }
        }
    }

    /**
     * Sends no uid of the signed-in user; the card is named only by ownerUid and cardId.
     */
    override suspend fun updateCardChatStatus(ownerUid: Long, cardId: Long): Boolean {
        val req = UpdateChatStatusRequest().apply {
            uri = 93
            this.ownerUid = ownerUid
            this.cardId = cardId
        }
        Logger.debug(Companion.TAG, "updateCardChatStatus(), req-> $req")
        networkClient
        val res = suspendCancellableCoroutine<ProtoRequest?> { continuation ->
            EvneRelManager.getInstance().linkdClient.send(req, object : ProtoCallback() {
                override fun onResponse(res: ProtoRequest) {
                    continuation.resume(res)
                }

                override fun onError(errorCode: Int) {
                    Logger.error("EvneRelManagerEx", "sendLinkd $req, onError: $errorCode")
                    if (continuation.isCancelled) {
                        return
                    }
                    continuation.resume(null)
                }
            })
        } as UpdateChatStatusResponse?
        return res.let {
            Logger.debug(Companion.TAG, "updateCardChatStatus(), res-> $it")
            // A safe call on a null reply yields null, and null == 200 is false, so both a send
            // error and a non-200 code give false.
            it?.code == 200
        }
    }

    /**
     * Each id is copied into the request only when it is positive, so zero or a negative value
     * leaves that field at the request's default. For example, (42, 0) sends topCardId 42 with no
     * unset id, while (0, 17) sends only unsetTopCardId 17.
     */
    override suspend fun setOrUnsetSocialCardTop(setTopCardId: Long, unsetTopCardId: Long): Boolean {
        val req = SetTopCardRequest().apply {
            uri = 93
            uid = UserSession.getInstance().uid
            if (setTopCardId > 0) {
                this.topCardId = setTopCardId
            }
            if (unsetTopCardId > 0) {
                this.unsetTopCardId = unsetTopCardId
            }
        }
        Logger.debug(Companion.TAG, "setOrUnsetSocialCardTop(), req-> $req")
        networkClient
        val res = suspendCancellableCoroutine<ProtoRequest?> { continuation ->
            EvneRelManager.getInstance().linkdClient.send(req, object : ProtoCallback() {
                override fun onResponse(res: ProtoRequest) {
                    continuation.resume(res)
                }

                override fun onError(errorCode: Int) {
                    Logger.error("EvneRelManagerEx", "sendLinkd $req, onError: $errorCode")
                    if (continuation.isCancelled) {
                        return
                    }
                    continuation.resume(null)
                }
            })
        } as SetTopCardResponse?
        return res.let {
            Logger.debug(Companion.TAG, "setOrUnsetSocialCardTop(), res-> $it")
            // True only for a reply with code 200; a send error or any other code gives false.
            it?.code == 200
        }
    }

    /**
     * Unlike the other fetches, this one queries ownerUid rather than the signed-in user, with
     * type 2 and the caller's index.
     */
    override suspend fun getUserSocialCardTop(ownerUid: Long, index: Int): UserCardResult {
        val req = UserCardRequest().apply {
            uri = 93
            uid = ownerUid
            type = 2
            this.index = index
        }
        Logger.debug(Companion.TAG, "getUserSocialCardTop(), req-> $req")
        networkClient
        val res = suspendCancellableCoroutine<ProtoRequest?> { continuation ->
            EvneRelManager.getInstance().linkdClient.send(req, object : ProtoCallback() {
                override fun onResponse(res: ProtoRequest) {
                    continuation.resume(res)
                }

                override fun onError(errorCode: Int) {
                    Logger.error("EvneRelManagerEx", "sendLinkd $req, onError: $errorCode")
                    if (continuation.isCancelled) {
                        return
                    }
                    continuation.resume(null)
                }
            })
        } as UserCardResponse?
        return res.let {
            Logger.debug(Companion.TAG, "getUserSocialCardTop(), res-> $it")
            // A new UserCardResult is always returned. cards, nextIndex and hasMore are copied
            // only for code 200; otherwise they keep whatever defaults UserCardResult gives them,
            // and a caller cannot tell a failure from an empty page.
            UserCardResult().apply {
                if (it != null && it.code == 200) {
                    cards = it.cards
                    nextIndex = it.nextIndex
                    hasMore = it.hasMore
                }
            }
        }
    }

    /**
     * Fetches the signed-in user's cards with type 1 and sends the given index unchanged. The
     * reply's nextIndex and hasMore are passed back unchanged in the result, and nothing here
     * keeps paging state between calls.
     */
    override suspend fun getUserSocialCardList(index: Int): UserCardResult {
        val req = UserCardRequest().apply {
            uri = 93
            uid = UserSession.getInstance().uid
            type = 1
            this.index = index
        }
        Logger.debug(Companion.TAG, "getUserSocialCardList(), req-> $req")
        networkClient
        val res = suspendCancellableCoroutine<ProtoRequest?> { continuation ->
            EvneRelManager.getInstance().linkdClient.send(req, object : ProtoCallback() {
                override fun onResponse(res: ProtoRequest) {
                    continuation.resume(res)
                }

                override fun onError(errorCode: Int) {
                    Logger.error("EvneRelManagerEx", "sendLinkd $req, onError: $errorCode")
                    if (continuation.isCancelled) {
                        return
                    }
                    continuation.resume(null)
                }
            })
        } as UserCardResponse?
        return res.let {
            Logger.debug(Companion.TAG, "getUserSocialCardList(), res-> $it")
            UserCardResult().apply {
                if (it != null && it.code == 200) {
                    cards = it.cards
                    nextIndex = it.nextIndex
                    hasMore = it.hasMore
                }
            }
        }
    }

    /**
     * The request carries only the exposure list, with no uri or uid set, and it is logged at info
     * level instead of debug.
     */
    override suspend fun reportCardInfosExpose(exposes: List<CardExposeInfo>): Int {
        val req = ReportCardExposeRequest().apply {
            exposedCardInfos = exposes
        }
        Logger.info(TAG, "reportCardInfosExpose-req:${req}")
        networkClient
        val res = suspendCancellableCoroutine<ProtoRequest?> { continuation ->
            EvneRelManager.getInstance().linkdClient.send(req, object : ProtoCallback() {
                override fun onResponse(res: ProtoRequest) {
                    continuation.resume(res)
                }

                override fun onError(errorCode: Int) {
                    Logger.error("EvneRelManagerEx", "sendLinkd $req, onError: $errorCode")
                    if (continuation.isCancelled) {
                        return
                    }
                    continuation.resume(null)
                }
            })
        } as ReportCardExposeResponse?
        return res.let {
            Logger.info(TAG, "reportCardInfosExpose-res:${it}")
            // The response code is not checked: any reply returns its count, and only a missing
            // reply returns -1. So -1 marks a failed send, while 0 can be a real answer from the
            // server.
            it?.count ?: -1
        }
    }

    companion object {
        /**
         * Log tag for every request and response line here. The onError branches log under their
         * own literal tag instead.
         */
        private const val TAG = "SocialApiImpl"
    }
}
