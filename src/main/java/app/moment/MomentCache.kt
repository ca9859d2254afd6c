/*
 * Keeps one process-wide cache of locally added moments keyed by post id, with a linked list
 * recording insertion order so the oldest are evicted first. addMoment() trims, stores a new
 * BroadcastItem and notifies MomentEventListener; localMoments returns a sorted copy. Both
 * collections must stay in step, since eviction finds map keys through the list.
 */
package app.moment

import app.broadcast.BroadcastInfo
import app.event.EventCenter
import app.log.LogFacade
import sg.bigo.fire.contactinfoapi.UserExtraInfo
import moment2.MomentEventListener
import app.util.MomentSorter
import java.util.LinkedList
import ui.list.BroadcastItem

class MomentCache private constructor() {

    private val moments = mutableMapOf<Long, BroadcastItem>()
    private val momentIds = LinkedList<Long>()

    /**
     * Builds a new list on every read, so callers can change it without touching the cache.
     */
    val localMoments: MutableList<BroadcastItem>
        get() {
            val ret = mutableListOf<BroadcastItem>()
            for ((_, value) in moments) {
                ret.add(value)
            }
            MomentSorter.sort(ret)
            LogFacade.debug(TAG, "getLocalMoment(), size=" + ret.size)
            return ret
        }

    private object SingletonHolder {
        val cache = MomentCache()
    }

    companion object {
        private val TAG = "LocalMomentCache"
        val instance: MomentCache
            get() = SingletonHolder.cache
    }

    fun addMoment(postInfo: BroadcastInfo) {
        if (!containsMoment(postInfo.postId)) {
            LogFacade.debug(TAG, "addMomentToCache-postId=" + postInfo.postId)
            val size = moments.size
            // drop the oldest moments so that at most 9 remain before adding
            if (9 < size) {
                // Example: with 12 cached, i runs 9 to 11, removing the three oldest to leave 9,
                // so 10 remain after the add. A repeated postId skips all of this and fires no
                // event.
                for (i in 9 until size) {
                    val oldPostId = momentIds.first
                    moments.remove(oldPostId)
                    momentIds.removeFirst()
                }
            }
            momentIds.add(postInfo.postId)
            moments[postInfo.postId] = BroadcastItem(postInfo, 0, 0, 1)
            EventCenter.getService(MomentEventListener::class.java).onLocalMomentAdd()
        }
    }

    fun containsMoment(postId: Long): Boolean {
        return moments.containsKey(postId)
    }

    fun updateUserInfo(postId: Long, userInfo: UserExtraInfo) {
        // Does nothing when postId is not cached.
        moments[postId]?.broadcastInfo?.userInfo = userInfo
    }

    fun removeMoment(postId: Long) {
        LogFacade.debug(TAG, "removeMoment-postId=$postId")
        momentIds.remove(postId)
        moments.remove(postId)
    }

    fun clearLocalMoments() {
        LogFacade.debug(TAG, "clearLocalMomentCache")
        momentIds.clear()
        moments.clear()
    }
}
