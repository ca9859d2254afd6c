/*
 * Base for traversals that start visit() at the graph's root.
 */
package heap.graph

abstract class GraphTraversal(protected val graph: HeapGraph) {

    val nodeCount = graph.getNodeCount()

    abstract fun visit(root: Int)

    fun traverse() {
        visit(graph.getRootId())
    }
}
