/*
 * Walks the graph depth-first from its root without recursion, giving each newly reached node the
 * next 1-based visit order. For each order it records the node id, the order of its tree parent,
 * and the orders of every node through which it was reached. snapshot() runs the walk, then hands
 * out these arrays. After the walk they are cut to the number of reached nodes plus the unused
 * slot 0.
 */
package heap.graph

import com.carrotsearch.hppc.ObjectStack
import com.carrotsearch.hppc.IntStack
import app.stats6.StatsRecorder
import com.carrotsearch.hppc.IntArrayList

/**
 * Compute and hold references to predecessors and parents for the DFS visitation
 * tree rooted at the graph's root.
 */
class DfsTree constructor(graph: HeapGraph) : GraphTraversal(graph) {

    /**
     * Indexed by visit order and holds the parent's order; slot 0 stays unused because orders
     * start at 1.
     */
    private var parents = IntArray(nodeCount + 1)

    /**
     * For each order, this lists the orders of all visited nodes with an edge to it, the tree
     * parent included; an edge seen twice is listed twice.
     */
    private var predecessors = Array(nodeCount + 1) {
        IntArrayList(1)
    }

    /** Map from DFS order to object ID. */
    private var orderToId = IntArray(nodeCount + 1)

    fun snapshot(): TreeSnapshot {
        traverse()
        return TreeSnapshot(
            count = orderToId.size,
            seqToObjectId = orderToId,
            parent = parents,
            predecessors = predecessors
        )
    }

    override fun visit(root: Int) {
        // Indexed by node id; 0 means not yet visited, which is why orders start at 1.
        val idToOrder = IntArray(nodeCount)
        var nextOrder = 1

        parents[root] = root
        orderToId[nextOrder] = root
        idToOrder[root] = nextOrder

        // These three stacks move in step, one frame per open node: its successor array, the index
        // of the next successor to examine, and its own order.
        val successorStack = ObjectStack<IntArray>()
        val nextSuccessorIndex = IntStack()
        val parentStack = IntStack()
        successorStack.push(graph.getSuccessors(root))
        nextSuccessorIndex.push(0)
        parentStack.push(nextOrder)
        while (!successorStack.isEmpty()) {
            val curSuccessors = successorStack.peek()
            val successorArrayIndex = nextSuccessorIndex.peek()
            // All successors of the top node have been examined, so its frame is popped from all
            // three stacks together.
            if (successorArrayIndex >= curSuccessors.size) {
                successorStack.pop()
                nextSuccessorIndex.pop()
                parentStack.pop()
            } else {
                val successor = curSuccessors[successorArrayIndex]
                val parent = parentStack.peek()
                // The index is advanced before any child frame is pushed, so that when the child
                // finishes, the parent resumes at the following successor.
                nextSuccessorIndex.discard()
                nextSuccessorIndex.push(successorArrayIndex + 1)
                val successorOrder = idToOrder[successor]
                // An already visited node only gains another predecessor and is not descended into
                // again.
                if (successorOrder != 0) {
                    predecessors[successorOrder].add(parent)
                } else {
                    nextOrder++
                    orderToId[nextOrder] = successor
                    idToOrder[successor] = nextOrder
                    parents[nextOrder] = parent
                    predecessors[nextOrder].add(parent)
                    successorStack.push(graph.getSuccessors(successor))
                    nextSuccessorIndex.push(0)
                    parentStack.push(nextOrder)
                }

            }
        }

        StatsRecorder.recordMemory("depth_first_visitor")

        // With 3 reached nodes, nextOrder is 3 and the arrays are cut to length 4, slot 0
        // included.
        orderToId = java.util.Arrays.copyOf(orderToId, nextOrder + 1)
        parents = java.util.Arrays.copyOf(parents, nextOrder + 1)
        predecessors = java.util.Arrays.copyOf(predecessors, nextOrder + 1)
        predecessors.forEach { list ->
            list.trimToSize()
        }
    }

    class TreeSnapshot(
        val count: Int,
        val seqToObjectId: IntArray,
        val parent: IntArray,
        val predecessors: Array<IntArrayList>
    ) {}
}
