/*
 * Holds a graph's roots, successor lists, shallow sizes, leak activity ids and
 * sequence-to-object-id table.
 */
package heap.graph

class GraphSnapshot(
    val roots: IntArray,
    val successors: Array<IntArray>,
    val shallowSizes: IntArray,
    val leakActivityIds: IntArray,
    val seqToObjectId: LongArray
)
