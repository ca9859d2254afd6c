/*
 * Keeps a tree of named red-point counters in which each inner node holds the sum of its leaves.
 * reset builds the fixed tree, and getPoint reads any node by type. setPoint runs every change on
 * the main thread and turns the leaf's new value into a delta. That delta is added to the leaf and
 * to each ancestor up to the root, with one listener event per changed node.
 */
package sg.bigo.fire.redpointservice

import android.os.Looper
import app.event.EventCenter
import app.log.LogFacade
import app.util7.ThreadUtils
import redpoint.RedPointNode
import redpoint2.RedPointHandler
import redpoint2.RedPointListener

class RedPointTreeImpl : RedPointHandler {
    companion object {
        private const val TAG = "RedPointTreeImpl"
    }

    /**
     * Root has children, so it can never be set directly; its value is the total of every leaf.
     */
    private val mainRedPoint: RedPointNode by lazy(LazyThreadSafetyMode.NONE) { RedPointNode("Root") }

    override fun reset() {
        mainRedPoint.children.clear()
        mainRedPoint.value = 0
        buildNoteRedPointTree().forEach {
            mainRedPoint.children.add(it)
        }
        LogFacade.info(TAG, "init finish, redPointTree = $mainRedPoint")
    }

    override fun getPoint(targetNodeType: String): Int {
        return findNodeValue(mainRedPoint, targetNodeType)
    }

    /**
     * Depth-first search that returns the first node whose type matches, or -1 when none does.
     */
    private fun findNodeValue(curNode: RedPointNode, targetNodeType: String): Int {
        if (curNode.type == targetNodeType) {
            return curNode.value
        }
        curNode.children.forEach {
            val result = findNodeValue(it, targetNodeType)
            if (result != -1) {
                return result
            }
        }
        return -1
    }

    override fun setPoint(targetNodeType: String, newValue: Int) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            updateRedPointNode(targetNodeType, newValue)
        } else {
            ThreadUtils.runOnMainThread {
                updateRedPointNode(targetNodeType, newValue)
            }
        }
    }

    private fun updateRedPointNode(targetNodeType: String, newValue: Int) {
        LogFacade.info(TAG, "updateRedPointNode, targetNodeType = $targetNodeType, value = $newValue")
        // Example: from all zeros, setPoint("Interactive", 3) sets Interactive,
        // MomentNotification, Moment and Root to 3; a later setPoint("FollowMe", 2) sets FollowMe
        // to 2 and the other three to 5.
        val delta = calcDelta(mainRedPoint, targetNodeType, newValue)
        if (delta != 0) {
            // calcDelta has already updated every node below the root, so the root takes the delta
            // here.
            applyDelta(mainRedPoint, delta)
        }
        LogFacade.info(TAG, "updateRedPointNode Finish, redPointTree = $mainRedPoint")
    }

    private fun calcDelta(curNode: RedPointNode, targetNodeType: String, newValue: Int): Int {
        // A leaf of another type yields 0, so the search moves on to the next sibling.
        if (curNode.type != targetNodeType && curNode.children.isEmpty()) {
            return 0
        }

        // Only leaves may be set; an inner target is logged and ignored.
        if (curNode.type == targetNodeType && curNode.children.isNotEmpty()) {
            LogFacade.error(TAG, "the target node is not the end node, please check your code.")
            return 0
        }

        if (curNode.type != targetNodeType && curNode.children.isNotEmpty()) {
            curNode.children.forEach {
                val delta = calcDelta(it, targetNodeType, newValue)
                if (delta != 0) {
                    // The child, which is the target leaf or one of its ancestors, takes the delta
                    // on the way back up. The first nonzero delta ends the search. A delta of 0,
                    // meaning the leaf already holds newValue, changes nothing.
                    applyDelta(it, delta)
                    return delta
                }
            }
        } else if (curNode.type == targetNodeType && curNode.children.isEmpty()) {
            // the target node is the end node in tree, return the difference to its current value
            return newValue - curNode.value
        }

        return 0
    }

    private fun applyDelta(node: RedPointNode, delta: Int) {
        if (delta == 0) {
            return
        }
        val oldValue = node.value
        val newValue = oldValue + delta
        node.value = newValue
        LogFacade.info(TAG, "realUpdateRedPointValue, type = ${node.type}, oldValue = $oldValue, newValue = $newValue")
        // Listeners get the old and new values for each node on the path, leaf first and root
        // last.
        EventCenter.getService(RedPointListener::class.java).onRedPointValueChanged(node.type, oldValue, newValue)
    }

    private fun buildNoteRedPointTree(): List<RedPointNode> {
        val momentChild = RedPointNode("MomentNotification")
        momentChild.children.apply {
            add(RedPointNode("Interactive"))
            add(RedPointNode("FollowMe"))
            add(RedPointNode("System"))
        }
        val momentRoot = RedPointNode("Moment")
        momentRoot.children.add(momentChild)

        val noteRoot = RedPointNode("Note")
        noteRoot.children.apply {
            add(RedPointNode("Message"))
        }
        return listOf(momentRoot, noteRoot)
    }
}
