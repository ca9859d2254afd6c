/*
 * Passes everything through untouched: it never samples instances, returns arrays as given,
 * reports empty instance counts and array sizes, and ignores class dumps.
 */
package heap.graph

import shark.HprofRecord as HeapClassDumpReader
import com.carrotsearch.hppc.LongIntHashMap as LongIntTable
import com.carrotsearch.hppc.LongObjectHashMap as LongObjectTable

class NoOpSampler : SamplingStrategy {

    override fun getInstanceCounts(): Map<Int, Pair<Int, Int>> {
        return emptyMap()
    }

    override fun getArraySizes(): Map<Int, Int> {
        return emptyMap()
    }

    override fun shouldSample(classId: Long, instanceId: Long): Boolean {
        return false
    }

    /**
     * The same array object is returned, so no entry is ever recorded for it.
     */
    override fun sampleArray(objectArrayId: Int, elements: IntArray, baseFactor: Int): IntArray {
        return elements
    }

    override fun recordClassDumps(
        classDumpRecords: LongObjectTable<HeapClassDumpReader.HeapDumpRecord.ObjectRecord.ClassDumpRecord>,
        objectIdToSeq: LongIntTable
    ) {
    }
}
