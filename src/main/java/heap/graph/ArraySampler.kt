/*
 * Shortens object arrays longer than 512 elements to a leading prefix and records a scaled byte
 * size for each shortened array, keyed by array id. Instance sampling is switched off:
 * shouldSample is always false and no instance counts are reported.
 */
package heap.graph

import shark.HprofRecord as HeapClassDumpReader
import com.carrotsearch.hppc.IntIntHashMap as IntIntTable
import com.carrotsearch.hppc.LongIntHashMap as LongIntTable
import com.carrotsearch.hppc.LongObjectHashMap as LongObjectTable

class ArraySampler : SamplingStrategy {

    companion object {
        const val PRIMITIVE_ARRAY_SIZE = 512
    }

    var filteredObjectArrays = IntIntTable()

    override fun getInstanceCounts(): Map<Int, Pair<Int, Int>> {
        return emptyMap()
    }

    override fun getArraySizes(): Map<Int, Int> =
        filteredObjectArrays.iterator().asSequence().associate {
            it.key to it.value
        }

    override fun shouldSample(classId: Long, instanceId: Long): Boolean {
        return false
    }

    override fun sampleArray(objectArrayId: Int, elements: IntArray, baseFactor: Int): IntArray {
        if (elements.size <= PRIMITIVE_ARRAY_SIZE) {
            return elements
        }
        var sampleByteSize = baseFactor
        var newArraySize = elements.size
        // Halves the kept length and doubles the factor until the length fits. For example, 1500
        // elements with baseFactor 4 give 750 and 8, then 375 and 16; the first 375 are kept and
        // 16 is recorded.
        while (newArraySize > PRIMITIVE_ARRAY_SIZE) {
            newArraySize /= 2
            sampleByteSize *= 2
        }
        filteredObjectArrays.put(objectArrayId, sampleByteSize)
        return elements.copyOfRange(0, newArraySize)
    }

    override fun recordClassDumps(
        classDumpRecords: LongObjectTable<HeapClassDumpReader.HeapDumpRecord.ObjectRecord.ClassDumpRecord>,
        objectIdToSeq: LongIntTable
    ) {}
}
