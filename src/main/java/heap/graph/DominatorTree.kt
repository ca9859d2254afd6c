/*
 * Turns the sequence-indexed immediate dominators from DominatorTreeComputer into an array indexed
 * by object id. It then follows that array to list a node's dominator chain from the top down.
 */
package heap.graph

import sg.bigo.apm.hprof.core.DominatorTreeComputer

class DominatorTree(graph: HeapGraph) {

    val idoms: IntArray

    init {
        val dominatorTreeComputer = DominatorTreeComputer(graph)
        val (seqToObjectIds, seqToIdoms) = dominatorTreeComputer.computeDominators()
        idoms = IntArray(graph.getNodeCount())
        seqToIdoms.forEachIndexed { sequence, idomSequence ->
            idoms[seqToObjectIds[sequence]] = seqToObjectIds[idomSequence]
        }
    }

    fun pathToRoot(nodeId: Int): List<Int> {
        // Node ids 0 and 1, and nodes whose idom is 0, give an empty list. The walk ends at a node
        // that is its own idom.
        if (nodeId > 1 && idoms[nodeId] != 0) {
            val path = ArrayList<Int>()
            var node = nodeId
            while (idoms[node] != node) {
                path.add(node)
                node = idoms[node]
            }
            path.add(node)
            path.reverse()
            return path
        }
        return emptyList()
    }
}
