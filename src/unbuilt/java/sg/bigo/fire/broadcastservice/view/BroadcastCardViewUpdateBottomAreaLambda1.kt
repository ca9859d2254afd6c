/*
 * Handles a tap on the card's like area: when the broadcast's emotion has likeState 1, it requests
 * and plays the like animation, then sends like to the card callback.
 */
package sg.bigo.fire.broadcastservice.view

import android.view.View
import core.base.app.broadcast.model.BroadcastInfo

internal class BroadcastCardViewUpdateBottomAreaLambda1(
    private val `$view`: BroadcastCardView,
    private val `$broadcastInfo`: BroadcastInfo,
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        `$broadcastInfo`.emotion?.let {
            if (it.likeState == 1) {
                // The flag must be set before the call, because playLikeAnimation does nothing
                // unless it is true.
                `$broadcastInfo`.pendingLikeAnim = true
                `$view`.playLikeAnimation(`$broadcastInfo`)
            }
        }
        `$view`.cardActionCallback?.onCardAction("like", `$broadcastInfo`)
    }
}
