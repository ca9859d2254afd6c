/*
 * Hands the PhotoWallDeletePhotoRes message back to the coroutine suspended in
 * PhotoWallImpl.checkPhotoWallAccess, or null after logging the request and error code.
 */
package sg.bigo.fire.photowallservice

import linkd.RequestCallback
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import app.log.LogFacade
import app.net.packet.SeqUriMessage
import photowall.PhotoWallDeletePhotoRes

class DeletePhotoCallback(
    val continuation: CancellableContinuation<SeqUriMessage?>,
    val req: SeqUriMessage
) :
    RequestCallback<SeqUriMessage>(PhotoWallDeletePhotoRes::class.java) {
    override fun onResponse(res: SeqUriMessage) {
        continuation.resume(res)
    }

    override fun onError(errorCode: Int) {
        LogFacade.error("EvneRelManagerEx", "sendLinkd " + req + ", onError: " + errorCode)
        // The early return skips resuming a cancelled coroutine; otherwise null makes the caller
        // return false.
        if (continuation.isCancelled) {
            return
        }
        continuation.resume(null)
    }
}
