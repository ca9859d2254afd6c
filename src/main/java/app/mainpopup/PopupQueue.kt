/*
 * Keeps popups in a singly linked list ordered from highest to lowest priority, starting at head.
 * push inserts by priority, and pollHead takes the first item through removeItem. removeItem,
 * contains, size and dump each walk the list from head.
 */
package app.mainpopup

import app.log.LogFacade

class PopupQueue {
    var head: PopupNode? = null

    fun clear() {
        head = null
    }

    fun push(pop: PopupItem) {
        val newNode = PopupNode(pop)
        if (head == null) {
            head = newNode
        } else {
            // A new item goes in front of head only if its priority is strictly higher; otherwise
            // the walk places it after every item of equal or higher priority, so equal priorities
            // stay in arrival order.
            if (head!!.data.getPriority() >= newNode.data.getPriority()) {
                var curNode: PopupNode? = head
                while (curNode!!.hasNext()) {
                    val nextNode = curNode.next
                    // Example: in [5, 3], pushing 4 stops here at 3, giving [5, 4, 3]; pushing 3
                    // walks to the end, giving [5, 3, 3].
                    if (nextNode!!.data.getPriority() < newNode.data.getPriority()) {
                        newNode.next = nextNode
                        break
                    }
                    if (!curNode.hasNext()) {
                        break
                    }
                    curNode = curNode.next!!
                }
                curNode.next = newNode
            } else {
                newNode.next = head
                head = newNode
            }
        }
    }

    fun pollHead(): PopupItem? {
        return if (head == null) {
            null
        } else removeItem(head!!.data)
    }

    /**
     * Items are matched by createdAt, not by identity, so the first queued item with the same
     * timestamp is unlinked and returned; null means an empty queue or no match.
     */
    fun removeItem(needRemove: PopupItem): PopupItem? {
        var needRemove = needRemove
        return if (head == null) {
            null
        } else if (needRemove.createdAt != head!!.data.createdAt) {
            var removed: PopupItem? = null
            var curNode: PopupNode? = head
            while (curNode!!.hasNext()) {
                val nextNode = curNode.next
                if (needRemove.createdAt == nextNode!!.data.createdAt) {
                    removed = nextNode.data
                    curNode.next = nextNode.next
                    break
                }
                if (!curNode.hasNext()) {
                    break
                }
                curNode = curNode.next!!
            }
            removed
        } else {
            // 删除头节点 head
            val curNode = head!!
            needRemove = curNode.data
            head = curNode.next // 移除curNode
            needRemove
        }
    }

    fun contains(pop: PopupItem): Boolean {
        var curNode: PopupNode? = head
        val priority = pop.getPriority()
        // Matches on priority only, so this returns true if any queued item shares the priority,
        // even a different item.
        if (curNode?.data?.getPriority() == priority) {
            return true
        }
        while (curNode != null && curNode.hasNext()) {
            curNode = curNode.next
            if (curNode?.data?.getPriority() == priority) {
                return true
            }
        }
        return false
    }

    fun dump() {
        LogFacade.debug("MainPopupQueue", "MainPopupQueue[")
        var curNode: PopupNode? = head
        LogFacade.debug("MainPopupQueue", "node:" + curNode?.data)
        while (curNode != null && curNode.hasNext()) {
            curNode = curNode.next
            LogFacade.debug("MainPopupQueue", "node:" + curNode?.data)
        }
        LogFacade.debug("MainPopupQueue", "]")
    }

    fun size(): Int {
        // Counts by walking every node, so the cost grows with the queue length.
        var size = if (head == null) 0 else 1
        var curNode: PopupNode? = head
        while (curNode != null && curNode.hasNext()) {
            curNode = curNode.next
            size++
        }
        return size
    }

    override fun toString(): String {
        return "MainPopupQueue[popup:$head]"
    }
}
