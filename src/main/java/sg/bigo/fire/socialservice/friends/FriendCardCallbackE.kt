/*
 * Feeds the result of one linkd request back into a suspended coroutine: the message on response,
 * or null on error after the error is logged.
 */
package sg.bigo.fire.socialservice.friends

import app.log.LogFacade
import app.net.packet.SeqUriMessage
import linkd.RequestCallback
import kotlinx.coroutines.CancellableContinuation
import app.friendcard.proto.CardInfoMapRes

class FriendCardCallbackE(
    val continuation: CancellableContinuation<SeqUriMessage?>,
    val req: SeqUriMessage
) : RequestCallback<SeqUriMessage>(CardInfoMapRes::class.java) {

    override fun onResponse(res: SeqUriMessage) {
        continuation.resumeWith(Result.success(res))
    }

    override fun onError(errorCode: Int) {
        LogFacade.error("EvneRelManagerEx", "sendLinkd $req, onError: $errorCode")
        // Returns without resuming if the continuation was cancelled; otherwise the error code is
        // reduced to a null result after being logged.
        if (continuation.isCancelled) return
        continuation.resumeWith(Result.success(null))
    }
}
