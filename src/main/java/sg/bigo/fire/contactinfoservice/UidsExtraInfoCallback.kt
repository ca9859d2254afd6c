/*
 * Connects a batch user-info request to a suspended coroutine, telling the base class to expect
 * BatchGetUserExtraByUidsAck and resuming the caller with that response or with null.
 */
package sg.bigo.fire.contactinfoservice

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import app.log.LogFacade
import linkd.RequestCallback
import app.net.packet.SeqUriMessage
import app.proto.social.BatchGetUserExtraByUidsAck

class UidsExtraInfoCallback(
    private val continuation: CancellableContinuation<SeqUriMessage?>,
    private val request: SeqUriMessage
) : RequestCallback<SeqUriMessage>(BatchGetUserExtraByUidsAck::class.java) {
    override fun onSuccess(res: SeqUriMessage) {
        continuation.resume(res)
    }

    /**
     * Any error becomes a null result after logging; a cancelled continuation is left untouched.
     */
    override fun onError(errCode: Int) {
        LogFacade.error("EvneRelManagerEx", "sendLinkd $request, onError: $errCode")
        if (continuation.isCancelled) return
        continuation.resume(null)
    }
}
