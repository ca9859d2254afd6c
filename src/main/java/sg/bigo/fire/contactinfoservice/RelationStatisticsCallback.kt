/*
 * Bridges one linkd request to a suspended coroutine: the base class is told to expect
 * RelationStatisticsRes, and the waiting caller is resumed with the response or with null.
 */
package sg.bigo.fire.contactinfoservice

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import app.log.LogFacade
import linkd.RequestCallback
import app.net.packet.SeqUriMessage
import app.proto.social.RelationStatisticsRes

class RelationStatisticsCallback(
    private val continuation: CancellableContinuation<SeqUriMessage?>,
    private val request: SeqUriMessage
) : RequestCallback<SeqUriMessage>(RelationStatisticsRes::class.java) {
    override fun onSuccess(res: SeqUriMessage) {
        continuation.resume(res)
    }

    /**
     * Logs the request and error code, then resumes with null unless the coroutine was already
     * cancelled.
     */
    override fun onError(errCode: Int) {
        LogFacade.error("EvneRelManagerEx", "sendLinkd $request, onError: $errCode")
        if (continuation.isCancelled) return
        continuation.resume(null)
    }
}
