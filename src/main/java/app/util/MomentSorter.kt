package app.util

import ui.list.BroadcastItem

/**
 * Orders the locally cached moments the hot feed shows on top: newest post first.
 */
object MomentSorter {

    fun sort(moments: MutableList<BroadcastItem>) {
        moments.sortByDescending { it.broadcastInfo.postInfo.createdTime }
    }
}
