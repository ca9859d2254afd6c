/*
 * View of a heap object graph addressed by int sequence numbers, giving successors, root, node
 * count, per-class counts, array sizes and id mappings.
 */
package heap.graph

interface HeapGraph {
    fun getClassInstanceCounts(): Map<Int, Pair<Int, Int>>

    fun getObjectArraySizes(): Map<Int, Int>

    fun getSeqToObjectIds(): IntArray

    fun getObjectId(seq: Int): Long

    fun getSequenceOf(objectId: Int): Int

    fun getSuccessors(seq: Int): IntArray

    fun getRootId(): Int

    fun getNodeCount(): Int
}
