/*
 * Adapts a parsed hprof to the HeapGraph interface. During construction, readData builds a graph
 * snapshot with SimpleHprofReader and trims it with SimpleHprofDataTrimmer unless the sampler is a
 * NoOpSampler. The init block then copies the snapshot arrays into fields that the getters read.
 * Node 1 is the root, and its successors are the root references. The sampler passed in also
 * answers the instance-count and array-size queries.
 */
package sg.bigo.apm.hprof.core

import heap.graph.GraphSnapshot
import heap.graph.HeapGraph
import heap.graph.NoOpSampler
import heap.graph.SamplingStrategy
import app.stats6.IntArrays
import app.stats6.StatsRecorder
import shark.Hprof

class SimpleHeapGraphImpl(hprof: Hprof, private val filterBucket: SamplingStrategy) :
    HeapGraph {

    private fun readData(hprof: Hprof): GraphSnapshot {
        var graphData = SimpleHprofReader(hprof, filterBucket).buildGraph()
        // Trimming renumbers nodes and re-keys the sampler's maps to the new numbers, so the count
        // recorded afterwards covers only nodes reachable from the roots.
        if (filterBucket !is NoOpSampler) {
            graphData = SimpleHprofDataTrimmer.trim(graphData, filterBucket)
            StatsRecorder.record("instances_count_trim", graphData.seqToObjectId.size.toString())
        }
        return graphData
    }

    private val objectIds: LongArray
    val rootRefs: IntArray
    private val outgoing: Array<IntArray>
    private val typeIds: IntArray
    private val sizes: IntArray

    init {
        val graphSnapshot = readData(hprof)
        objectIds = graphSnapshot.seqToObjectId
        rootRefs = graphSnapshot.roots
        outgoing = graphSnapshot.successors
        // Going by the assignments, typeIds holds shallow sizes and sizes holds leak activity ids,
        // and the getters below return them as such.
        typeIds = graphSnapshot.shallowSizes
        sizes = graphSnapshot.leakActivityIds
    }

    override fun getNodeCount(): Int = objectIds.size

    override fun getRootId(): Int {
        return 1
    }

    override fun getObjectId(id: Int): Long = objectIds[id]

    override fun getSuccessors(id: Int): IntArray {
        if (id == getRootId()) {
            return rootRefs
        }
        // Ids outside the successor table yield an empty array instead of throwing.
        return outgoing.getOrNull(id) ?: IntArrays.EMPTY
    }

    override fun getSequenceOf(id: Int): Int {
        // Returns the node's shallow size, or 0 for an id out of range.
        return typeIds.getOrElse(id) { 0 }
    }

    override fun getSeqToObjectIds(): IntArray {
        return sizes
    }

    override fun getClassInstanceCounts(): Map<Int, Pair<Int, Int>> {
        return filterBucket.getInstanceCounts()
    }

    override fun getObjectArraySizes(): Map<Int, Int> {
        return filterBucket.getArraySizes()
    }
}
