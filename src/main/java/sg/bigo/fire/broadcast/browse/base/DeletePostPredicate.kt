package sg.bigo.fire.broadcast.browse.base

import ui.list.BroadcastItem

/**
 * Keeps or drops a list item by comparing its broadcastInfo.postId with the given value.
 */
class DeletePostPredicate(private val postId: Long) : (BroadcastItem) -> Boolean {
    override fun invoke(it: BroadcastItem): Boolean {
        return it.broadcastInfo.postId == postId
    }
}
