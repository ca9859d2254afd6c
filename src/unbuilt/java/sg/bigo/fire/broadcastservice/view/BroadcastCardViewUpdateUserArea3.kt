/*
 * Handles a tap on the card's more icon: it sends more first, then either passes the default-menu
 * case to the host as otherMore with the icon as anchor, or opens the card's own dialog with the
 * selected list.
 */
package sg.bigo.fire.broadcastservice.view

import android.view.View
import core.base.app.broadcast.model.BroadcastInfo

internal class BroadcastCardViewUpdateUserArea3(
    private val `$view`: BroadcastCardView,
    private val `$broadcastInfo`: BroadcastInfo,
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        `$view`.cardActionCallback?.onCardAction("more", `$broadcastInfo`)
        // The list is selected again at each use, so the branch follows the broadcast's current
        // isMine and reportOnly flags.
        if (`$view`.selectMoreActions(`$broadcastInfo`) == `$view`.defaultMoreActions && `$view`.useDefaultMenu) {
            `$view`.cardActionCallback?.onCardAction(
                "otherMore",
                `$broadcastInfo`,
                null,
                `$view`.binding.moreIcon
            )
        } else {
            `$view`.showMoreActionDialog(`$broadcastInfo`, `$view`.selectMoreActions(`$broadcastInfo`))
        }
    }
}
