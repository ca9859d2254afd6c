/*
 * Adapts the profile-update request to a coroutine: the expected response type is
 * UpdateUserExtraAck, and the suspended caller receives the response, or null when the request
 * fails.
 */
package sg.bigo.fire.contactinfoservice

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import app.log.LogFacade
import linkd.RequestCallback
import app.net.packet.SeqUriMessage
import app.proto.social.UpdateUserExtraAck

class UpdateExtraInfoCallback(
    private val continuation: CancellableContinuation<SeqUriMessage?>,
    private val request: SeqUriMessage
) : RequestCallback<SeqUriMessage>(UpdateUserExtraAck::class.java) {
    override fun onSuccess(res: SeqUriMessage) {
        continuation.resume(res)
    }

    /**
     * Failure is logged with the request, and null is delivered only while the continuation is
     * still active.
     */
    override fun onError(errCode: Int) {
        LogFacade.error("EvneRelManagerEx", "sendLinkd $request, onError: $errCode")
        if (continuation.isCancelled) return
        continuation.resume(null)
    }
}
