/*
 * Turns a single-user info request into a coroutine result, with GetUserExtraInfoAck as the
 * expected response type and null standing for any failure.
 */
package sg.bigo.fire.contactinfoservice

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import app.log.LogFacade
import linkd.RequestCallback
import app.net.packet.SeqUriMessage
import app.proto.social.GetUserExtraInfoAck

class UserExtraInfoCallback(
    private val continuation: CancellableContinuation<SeqUriMessage?>,
    private val request: SeqUriMessage
) : RequestCallback<SeqUriMessage>(GetUserExtraInfoAck::class.java) {
    override fun onSuccess(res: SeqUriMessage) {
        continuation.resume(res)
    }

    /**
     * After logging, the caller is resumed with null unless it has already been cancelled.
     */
    override fun onError(errCode: Int) {
        LogFacade.error("EvneRelManagerEx", "sendLinkd $request, onError: $errCode")
        if (continuation.isCancelled) return
        continuation.resume(null)
    }
}
