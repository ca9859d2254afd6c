/*
 * Stores the expanded state it receives on the broadcast itself, so the content's expanded or
 * collapsed state stays with that item.
 */
package sg.bigo.fire.broadcastservice.view

import core.base.app.broadcast.model.BroadcastInfo

internal class BroadcastCardViewUpdatePostContentAreaLambda1(
    private val `$view`: BroadcastCardView,
    private val `$info`: BroadcastInfo
) :
    Function1<Boolean, Unit> {
    override fun invoke(expanded: Boolean) {
        `$info`.contentExpanded = expanded
    }
}
