/*
 * Sends a like or unlike for a comment and checks the returned status. On 200 it updates the
 * matching list item and republishes. A 404, any other status, or a missing service each shows one
 * of two toasts.
 */
package sg.bigo.fire.broadcast.message

import app.resources.ToastUtil
import social.remote.SocialDataSource as BroadcastService
import services.ServiceLocator
import sg.bigo.fire.R
import sg.bigo.fire.broadcastserviceapi.LikeOptionType
import sg.bigo.fire.broadcastserviceapi.LikeType

suspend fun BroadcastMessageViewModel.updateLikePostState(commentId: Long, likeOptionType: LikeOptionType) {
    val result = ServiceLocator.get(BroadcastService::class.java)?.likeComment(commentId, likeOptionType, LikeType.LikeComment)
    if (result != null && result == 200) {
        val state = if (likeOptionType == LikeOptionType.Like) 1 else 0
        // Only the first item whose reply is this comment is updated.
        val like = items.find { it.item.replyInfo?.commentId == commentId }
        like?.item?.apply {
            commentLikeInfo?.likeState = state
            // Unliking sets likeState to 0 but leaves isLiked as it was.
            if (state != 0) {
                isLiked = true
            }
            // Running inside apply, updateState is skipped when no item matches.
            updateState()
        }
    } else if (result != null && result == 404) {
        ToastUtil.show(R.string.aa)
    } else {
        ToastUtil.show(R.string.b2)
    }
}
