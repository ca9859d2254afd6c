/*
 * Contract for samplers that decide per instance via shouldSample and may shorten object arrays.
 * Once recordClassDumps has run, they report per-class instance counts and byte totals plus
 * per-array sizes, keyed by sequence number.
 */
package heap.graph

import shark.HprofRecord as HeapClassDumpReader
import com.carrotsearch.hppc.LongIntHashMap as LongIntTable
import com.carrotsearch.hppc.LongObjectHashMap as LongObjectTable

interface SamplingStrategy {

    fun shouldSample(classId: Long, instanceId: Long): Boolean

    fun sampleArray(objectArrayId: Int, elements: IntArray, baseFactor: Int): IntArray

    fun getInstanceCounts(): Map<Int, Pair<Int, Int>>

    fun getArraySizes(): Map<Int, Int>

    fun recordClassDumps(
        classDumpRecords: LongObjectTable<HeapClassDumpReader.HeapDumpRecord.ObjectRecord.ClassDumpRecord>,
        objectIdToSeq: LongIntTable
    )
}
