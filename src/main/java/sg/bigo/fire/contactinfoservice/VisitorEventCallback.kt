/*
 * Suspends a visitor-event notification until it completes, with VisitorEventNotifyRes as the
 * expected response type; the caller gets the response or null.
 */
package sg.bigo.fire.contactinfoservice

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import app.log.LogFacade
import linkd.RequestCallback
import app.net.packet.SeqUriMessage
import app.proto.social.VisitorEventNotifyRes

class VisitorEventCallback(
    private val continuation: CancellableContinuation<SeqUriMessage?>,
    private val request: SeqUriMessage
) : RequestCallback<SeqUriMessage>(VisitorEventNotifyRes::class.java) {
    override fun onSuccess(res: SeqUriMessage) {
        continuation.resume(res)
    }

    /**
     * Logs the failed request and code; resuming with null is skipped for a cancelled
     * continuation.
     */
    override fun onError(errCode: Int) {
        LogFacade.error("EvneRelManagerEx", "sendLinkd $request, onError: $errCode")
        if (continuation.isCancelled) return
        continuation.resume(null)
    }
}
