package sg.bigo.fire.socialservice.friends

import app.log.LogFacade
import app.net.packet.SeqUriMessage
import request.RequestCallback
import kotlinx.coroutines.CancellableContinuation

class FriendCardCallbackE(
    val continuation: CancellableContinuation<SeqUriMessage?>,
    val req: SeqUriMessage
) : RequestCallback() {

    override fun onResponse(res: SeqUriMessage) {
        continuation.resumeWith(Result.success(res))
    }

    /**
     * A transport error resumes with null, so callers treat it as no reply. A cancelled
     * continuation is not resumed.
     */
    override fun onError(errorCode: Int) {
        LogFacade.error("EvneRelManagerEx", "sendLinkd $req, onError: $errorCode")
        if (continuation.isCancelled) return
        continuation.resumeWith(Result.success(null))
    }
}
