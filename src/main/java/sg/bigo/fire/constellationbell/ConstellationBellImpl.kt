/*
 * Sends bell requests over the lbsLinkd channel of TitanSdk and exposes each one as a suspend
 * function of ConstellationState. Each public method builds a request with appid 93 and the
 * current uid from AppPref, touches the shared instance, then suspends until its callback resumes
 * with the response, or with null on error. Three methods send ConstellationBellStatusReq with
 * different type values and read the status of the reply. loadState sends PullMatchFriendReq and
 * returns the whole reply. A reply counts only when its rescode is 200; otherwise each method
 * returns false, null or -1.
 */
package sg.bigo.fire.constellationbell

import app.constellation.ConstellationState
import app.titan.SharedInstance
import constellation.ConstellationBellStatusReq
import constellation.ConstellationBellStatusRes
import constellation.PullMatchFriendReq
import constellation.PullMatchFriendRes
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import app.log.LogFacade
import linkd.RequestCallback
import app.net.packet.SeqUriMessage
import app.prefs.AppPref
import titan.TitanSdk

class ConstellationBellImpl : ConstellationState {

    companion object {
        private const val TAG = "ConstellationBellImpl"
    }

    /**
     * The getter reads SharedInstance.instance on every access; the methods below evaluate it
     * without using the result.
     */
    val bellState: SharedInstance
        get() = SharedInstance.instance

    /**
     * Bridges the callback-based send to a coroutine. A response resumes the caller with the
     * message; an error is logged and resumes with null, so the caller treats the request as
     * failed.
     */
    class OpenBellCallback(val continuation: CancellableContinuation<SeqUriMessage?>, val req: SeqUriMessage) : RequestCallback<SeqUriMessage>(ConstellationBellStatusRes::class.java) {
        override fun onResponse(res: SeqUriMessage) {
            continuation.resume(res)
        }

        override fun onError(errorCode: Int) {
            LogFacade.error("EvneRelManagerEx", "sendLinkd $req, onError: $errorCode")
            // Returns early when the waiting coroutine has already been cancelled, leaving nothing
            // to resume.
            if (continuation.isCancelled) {
                return
            }
            continuation.resume(null)
        }
    }

    /**
     * Sends a status request with type 1 and checks the returned status against 1.
     */
    override suspend fun canShowBell(): Boolean {
        val req = ConstellationBellStatusReq().apply {
            appid = 93
            uid = AppPref.instance.uid
            type = 1
        }

        LogFacade.debug(TAG, "openConstellationBell(), req-> $req")
        // Obtain the shared instance before sending the request.
        bellState
        // Suspends until the callback resumes. The result is cast to the response class that the
        // callback was constructed with.
        val res = suspendCancellableCoroutine<SeqUriMessage?> { continuation ->
            TitanSdk.getInstance().lbsLinkd.send(req, OpenBellCallback(continuation, req))
        } as ConstellationBellStatusRes?
        LogFacade.debug(TAG, "openConstellationBell(), res-> $res")
        // Gives true only for rescode 200 with status 1. A null reply from onError gives false,
        // and so does rescode 200 with status 2.
        return res?.rescode == 200 && res.status == 1
    }

    /**
     * Works the same way as OpenBellCallback and is used for the type 2 request.
     */
    class CloseBellCallback(val continuation: CancellableContinuation<SeqUriMessage?>, val req: SeqUriMessage) : RequestCallback<SeqUriMessage>(ConstellationBellStatusRes::class.java) {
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

    override suspend fun isDismissed(): Boolean {
        val req = ConstellationBellStatusReq().apply {
            appid = 93
            uid = AppPref.instance.uid
            type = 2
        }

        LogFacade.debug(TAG, "closeConstellationBell(), req-> $req")
        // Obtain the shared instance before sending the request.
        bellState
        val res = suspendCancellableCoroutine<SeqUriMessage?> { continuation ->
            TitanSdk.getInstance().lbsLinkd.send(
                req,
                CloseBellCallback(
                    continuation,
                    req
                )
            )
        } as ConstellationBellStatusRes?
        LogFacade.debug(TAG, "closeConstellationBell(), res-> $res")
        // Expects status 2 here, not 1 as in canShowBell; any other status, or a failed request,
        // gives false.
        return res?.rescode == 200 && res.status == 2
    }

    /**
     * Works the same way, but is constructed with PullMatchFriendRes as the response class, which
     * matches the cast in loadState.
     */
    class RequestShowCallback(val continuation: CancellableContinuation<SeqUriMessage?>, val req: SeqUriMessage) : RequestCallback<SeqUriMessage>(PullMatchFriendRes::class.java) {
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
     * Sends PullMatchFriendReq, which has no type field, and returns the reply itself rather than
     * a flag.
     */
    override suspend fun loadState(): PullMatchFriendRes? {
        val req = PullMatchFriendReq().apply {
            appid = 93
            uid = AppPref.instance.uid
        }

        LogFacade.debug(TAG, "requestShowConstellationBell(), req-> $req")
        // Obtain the shared instance before sending the request.
        bellState
        val res = suspendCancellableCoroutine<SeqUriMessage?> { continuation ->
            TitanSdk.getInstance().lbsLinkd.send(req, RequestShowCallback(continuation, req))
        } as PullMatchFriendRes?
        LogFacade.debug(TAG, "requestShowConstellationBell(), res-> $res")
        // Returns the reply unchanged when rescode is 200, otherwise null, so a network error and
        // a rejected request look the same to callers.
        return res.takeIf {
            it?.rescode == 200
        }
    }

    /**
     * Works the same way for the type 3 request sent by getCount.
     */
    class QueryBellCallback(val continuation: CancellableContinuation<SeqUriMessage?>, val req: SeqUriMessage) : RequestCallback<SeqUriMessage>(ConstellationBellStatusRes::class.java) {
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

    override suspend fun getCount(): Int {
        val req = ConstellationBellStatusReq().apply {
            appid = 93
            uid = AppPref.instance.uid
            type = 3
        }

        LogFacade.debug(TAG, "queryConstellationBell(), req-> $req")
        // Obtain the shared instance before sending the request.
        bellState
        val res = suspendCancellableCoroutine<SeqUriMessage?> { continuation ->
            TitanSdk.getInstance().lbsLinkd.send(req, QueryBellCallback(continuation, req))
        } as ConstellationBellStatusRes?

        LogFacade.debug(TAG, "queryConstellationBell(), res-> $res")
        // Returns the raw status on rescode 200. For example, rescode 500 gives -1, and so does a
        // null reply from onError.
        return res.takeIf{
            it?.rescode == 200
        }?.status ?: -1
    }

}
