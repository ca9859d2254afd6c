/*
 * Searches breadth-first from the graph's root for each node in the target set. A parents array
 * records how each node was first reached, with 0 meaning unreached. Each target is removed from
 * the set when found, and its root-first path is stored in foundPaths. The search ends when no
 * targets remain or the queue runs dry.
 */
package heap.graph

import com.carrotsearch.hppc.IntArrayDeque
import com.carrotsearch.hppc.IntObjectHashMap as ArrayUtils
import com.carrotsearch.hppc.IntHashSet as CursorSet

/**
 * Perform a breadth-first search to find paths from the root of the graph to a set of
 * destination nodes defined in the constructor. Reading [paths] will immediately execute the
 * search.
 */
class ReferencePathFinder constructor(graph: HeapGraph, nodes: CursorSet) : GraphTraversal(graph) {
    /**
     * Maps each found target id to its path, which starts at the root.
     */
    private val foundPaths = ArrayUtils<IntArray>()
    private val targets: CursorSet = nodes
    /**
     * FIFO queue sized to the node count, so it never has to grow.
     */
    private val frontier: IntArrayDeque
    private val parents: IntArray

    init {
        parents = IntArray(graph.getNodeCount())
        frontier = IntArrayDeque(graph.getNodeCount())
    }

    /** Fill the map from destination ID to path and return the map. */
    val paths: ArrayUtils<IntArray>
        get() {
            traverse()
            return foundPaths
        }

    override fun visit(root: Int) {
        // init
        for (successor in graph.getSuccessors(root)) {
            parents[successor] = root
            frontier.addLast(successor)
        }
        // loop
        while (!targets.isEmpty() && !frontier.isEmpty()) {
            val current = frontier.removeFirst()
            // A node whose parent is the root is not matched when it is taken from the queue. It
            // can only be matched below, when another node links to it, and that node then becomes
            // its predecessor in the path.
            if (parents[current] != root) {
                if (targets.remove(current)) {
                    foundPaths.put(current, buildPath(current).toIntArray())
                    if (targets.isEmpty()) {
                        return
                    }
                }
            }

            for (successor in graph.getSuccessors(current)) {
                val successorParent = parents[successor]
                // Parent 0 marks an unreached node: it takes current as its parent and joins the
                // back of the queue.
                if (successorParent == 0) {
                    parents[successor] = current
                    frontier.addLast(successor)
                } else if (successorParent == root) {
                    if (targets.remove(successor)) {
                        val path = buildPath(current)
                        path.add(successor)
                        foundPaths.put(successor, path.toIntArray())
                        if (targets.isEmpty()) {
                            return
                        }
                    }
                }
            }

        }
    }

    /**
     * Follows parents up from start until a node's parent slot is 0, then reverses the list so it
     * runs from the top down.
     */
    fun buildPath(start: Int): MutableList<Int> {
        val path = mutableListOf(start)
        var node = start
        while (parents[node] != 0) {
            node = parents[node]
            path.add(node)
        }
        path.reverse()
        return path
    }
}
