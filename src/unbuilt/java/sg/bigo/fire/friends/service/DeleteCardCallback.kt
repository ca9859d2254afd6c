/*
 * Connects one delete-card request to the coroutine suspended in deleteFriendCard. The response,
 * or null after an error, resumes that coroutine so the caller can read and return the code.
 */
package sg.bigo.fire.friends.service

import linkd.ProtoCallback
import kotlinx.coroutines.CancellableContinuation
import sx.ProtoRequest
import zt.Logger
import kotlin.coroutines.resume

class DeleteCardCallback(
    val continuation: CancellableContinuation<Any?>,
    val req: ProtoRequest
) : ProtoCallback() {
    override fun onResponse(res: ProtoRequest?) {
        continuation.resume(res)
    }

    /**
     * Resuming with null makes deleteFriendCard return null and skip the listener. The
     * cancellation check skips resuming a coroutine that has already been cancelled.
     */
    override fun onError(errorCode: Int) {
        Logger.e("EvneRelManagerEx", "sendLinkd $req, onError: $errorCode")
        if (continuation.isCancelled) {
            return
        }
        continuation.resume(null)
    }
}
