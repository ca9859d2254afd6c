package sg.bigo.fire.contactinfoservice

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import app.log.LogFacade
import network.RequestCallback
import app.net.packet.SeqUriMessage

class UpdateExtraInfoCallback(
    private val continuation: CancellableContinuation<SeqUriMessage?>,
    private val request: SeqUriMessage
) : RequestCallback<SeqUriMessage>() {
    override fun onSuccess(res: SeqUriMessage) {
        continuation.resume(res)
    }

    /**
     * Errors resume with null, which the update call maps to 13; a continuation already cancelled
     * is left untouched here.
     */
    override fun onError(errCode: Int) {
        LogFacade.error("EvneRelManagerEx", "sendLinkd $request, onError: $errCode")
        if (continuation.isCancelled) return
        continuation.resume(null)
    }
}
