/*
 * Records activity class names as activities are created and keeps them in two structures. One is
 * a 100-slot ring buffer that holds creation order. The other is an insertion-ordered map that
 * holds only activities not yet destroyed, capped at 100 entries. registerCallbacks must run first
 * so that LifecycleRecorder fills both. Callers take a mark from findPreviousIndex and later pass
 * it to getPagesAfter to get the names created since then, newest first. getAllPages copies the
 * live map under its lock.
 */
package app.oom

import android.app.Activity
import android.os.Bundle
import app.utils.ActivityLifecycleAdapter
import app.utils.AppUtils

object RecentActivities {
    /**
     * 存储最近Activity历史的数组
     */
    private val pages = arrayOfNulls<String>(100)

    /**
     * 当前游标
     */
    private var cursor = 0

    /**
     * Keyed by the activity's hashCode and guarded by synchronizing on the map itself, in both
     * writers and in getAllPages.
     */
    private val activityNames = LinkedHashMap<Int, String>()

    fun registerCallbacks() {
        AppUtils.registerLifecycleCallbacks(LifecycleRecorder())
    }

    class LifecycleRecorder : ActivityLifecycleAdapter() {
        override fun handleCreated(activity: Activity?, savedInstanceState: Bundle?) {
            if (activity == null) {
                return
            }
            val clzName = activity.javaClass.simpleName
            // cursor always names the next slot to write; after slot 99 it wraps to 0, so the
            // oldest name is overwritten.
            pages[cursor] = clzName
            if (cursor == pages.lastIndex) {
                cursor = 0
            } else {
                ++cursor
            }
            synchronized(activityNames) {
                // 当前Activity的name
                activityNames.put(activity.hashCode(), clzName)
                /**
                 * 如果当前名字记录map的大小大于100，则删除其中一个，元素移除策略为删除最早的一个。因为是LinkedHashMap，元素按插入顺序记录，所以这里一定删的是最早的一个。
                 */
                if (activityNames.size > 100) {
                    val iterator = activityNames.entries.iterator()
                    if (iterator.hasNext()) {
                        iterator.next()
                        iterator.remove()
                    }
                }
            }
        }

        override fun handleDestroyed(activity: Activity?) {
            if (activity == null) {
                return
            }
            synchronized(activityNames) {
                // Removing on destroy keeps only created but not yet destroyed activities in the
                // map.
                activityNames.remove(activity.hashCode())
            }
        }
    }

    /**
     * 获取上一个Activity的游标
     */
    fun previousIndex(): Int {
        return findPreviousIndex()
    }

    /**
     * Walks the ring backward from the newest slot and collects names until it reaches slot mark,
     * an empty slot, or the oldest slot; mark itself is left out. A mark of -1 matches no slot, so
     * every recorded name is returned. Example: with cursor 3, slots 0 to 2 filled and mark 0, idx
     * starts at 2, adds slots 2 and 1, then stops at 0, giving two names.
     */
    fun getPagesAfter(mark: Int): List<String> {
        // A mark of 100 or more returns an empty list.
        if (mark >= pages.size) {
            return listOf()
        }
        val list = ArrayList<String>()
        var cur = cursor
        var idx = if (cur == 0) {
            pages.lastIndex
        } else {
            cur - 1
        }

        // 再往前找之前的
        while (idx >= 0) {
            // An empty slot means the ring has not wrapped yet, so nothing older exists.
            val page = pages[idx] ?: return list
            if (idx == mark) {
                return list
            }
            list.add(page)
            idx--
        }

        // When cursor is not 0, the walk wraps from slot 99 down to cursor, which holds the oldest
        // name once the ring is full; when cursor is 0 the first loop has already covered all
        // slots.
        if (cur != 0) {
            idx = pages.lastIndex
            if (idx >= cur) {
                while (true) {
                    val page = pages[idx] ?: break
                    if (idx == mark) {
                        break
                    }
                    list.add(page)
                    if (idx == cur) {
                        break
                    }
                    idx--
                }
            }
        }
        return list
    }


    fun getRecentPages(): List<String> {
        return this.getPagesAfter(-1)
    }

    /**
     * 获取上一个Activity的游标
     */
    fun findPreviousIndex(): Int {
        // Gives the slot written last: cursor 0 gives 99 and cursor 5 gives 4.
        val index = cursor
        return if (index == 0) {
            pages.lastIndex
        } else {
            index - 1
        }
    }

    fun getAllPages(): List<String> {
        synchronized(activityNames) {
            val cnt = activityNames.size
            val list = ArrayList<String>(cnt)
            for (entry in activityNames.entries) {
                list.add(entry.value)
            }
            return list
        }
    }
}
