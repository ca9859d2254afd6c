/*
 * Counts instances per class and returns false for the first 8192 instances of each class. From
 * the 8193rd on, the class moves to a sampling state where one call in nine returns false. Once
 * its count passes 204800, every call returns true. recordClassDumps later fills in instance sizes
 * and re-keys the sampled classes by sequence number into filteredClassInstances, which is what
 * getInstanceCounts reports. Long object arrays are cut to 512 elements, as in ArraySampler.
 */
package heap.graph

import shark.HprofRecord as HeapClassDumpReader
import com.carrotsearch.hppc.IntObjectHashMap as ArrayUtils
import com.carrotsearch.hppc.IntIntHashMap as IntIntTable
import com.carrotsearch.hppc.LongIntHashMap as LongIntTable
import com.carrotsearch.hppc.LongObjectHashMap as LongObjectTable

class InstanceSampler : SamplingStrategy {

    companion object {
        const val MIN_FULL_INSTANCES = 8 * 1024
        const val MAX_FULL_INSTANCES = 200 * 1024
        const val MAX_RETAINED_ARRAY_SIZE = 512
    }

    /**
     * Per-class state: the count of instances past the threshold, the instance byte size filled in
     * by recordClassDumps, and a flag that makes the next call return false.
     */
    class InstanceSamplingState(
        private var shallowSize: Int,
        private var count: Int,
        private var shouldSample: Boolean = false
    ) {
        fun getCount(): Int {
            return count
        }

        fun getShallowSize(): Int {
            return shallowSize
        }

        fun isSampled(): Boolean {
            return shouldSample
        }

        fun setCount(count: Int) {
            this.count = count
        }

        fun setShallowSize(shallowSize: Int) {
            this.shallowSize = shallowSize
        }

        fun setSampled(sampled: Boolean) {
            this.shouldSample = sampled
        }
    }

    /**
     * Classes past the threshold, keyed by class object id until recordClassDumps moves them.
     */
    private val sampledClasses = LongObjectTable<InstanceSamplingState>()
    /**
     * Running counts for classes still at or below 8192 instances.
     */
    private val instanceCounts = LongIntTable()
    var filteredObjectArrays = IntIntTable()
    var filteredClassInstances = ArrayUtils<InstanceSamplingState>()

    /**
     * Maps sequence number to the pair (count, count times instance size); for example, count 10
     * and size 24 give (10, 240).
     */
    override fun getInstanceCounts(): Map<Int, Pair<Int, Int>> =
        filteredClassInstances.iterator().asSequence().associateBy(
            { it.key },
            { it.value.getCount() to (it.value.getCount() * it.value.getShallowSize()) }
        )

    override fun getArraySizes(): Map<Int, Int> =
        filteredObjectArrays.iterator().asSequence().associate {
            it.key to it.value
        }

    override fun shouldSample(classId: Long, instanceId: Long): Boolean {
        // classId类id
        // instanceId 类实例Id
        val instanceState = sampledClasses.get(classId)

        if (instanceState != null) {
            // Past 204800 counted instances, every call returns true and the count keeps growing.
            if (instanceState.getCount() > MAX_FULL_INSTANCES) {
                instanceState.setCount(instanceState.getCount() + 1)
                return true
            } else if (instanceState.isSampled()) {
                instanceState.setSampled(false)
                return false
            }

            instanceState.setCount(instanceState.getCount() + 1)
            // Every 8th count arms the flag. After the switch at count 1, counts 2 to 8 return
            // true and the next call returns false; from then on, each run of 8 true calls is
            // followed by one false.
            if ((instanceState.getCount() and 7) == 0) {
                instanceState.setSampled(true)
            }
            return true
        } else {
            // In the counting phase every call returns false until the 8193rd instance. That call
            // moves the class into sampledClasses with count 1 and returns true.
            val index = instanceCounts.indexOf(classId)
            if (index < 0) {
                instanceCounts.put(classId, 1)
                return false
            } else {
                val value = instanceCounts.indexGet(index) + 1
                if (value > MIN_FULL_INSTANCES) {
                    instanceCounts.remove(classId)
                    sampledClasses.put(classId, InstanceSamplingState(0, value - MIN_FULL_INSTANCES, false))
                    return true
                }
                instanceCounts.indexReplace(index, value)
                return false
            }
        }
    }

    override fun recordClassDumps(
        classDumpRecords: LongObjectTable<HeapClassDumpReader.HeapDumpRecord.ObjectRecord.ClassDumpRecord>,
        objectIdToSeq: LongIntTable
    ) {
        // Drops the counts of classes that never crossed the threshold.
        instanceCounts.release()
        for (cursor in sampledClasses) {
            val classRecord = classDumpRecords.get(cursor.key)
            // A class with no dump record gets size 0, so its byte total reports as 0.
            cursor.value.setShallowSize(classRecord?.instanceSize ?: 0)
            // Re-keys the state from class object id to sequence number.
            filteredClassInstances.put(objectIdToSeq.get(cursor.key), cursor.value)
        }
        sampledClasses.release()
    }

    override fun sampleArray(objectArrayId: Int, elements: IntArray, baseFactor: Int): IntArray {
        if (elements.size <= MAX_RETAINED_ARRAY_SIZE) {
            return elements
        }
        // For example, 2048 elements with baseFactor 1 become 1024 and then 512; the first 512 are
        // kept and 4 is recorded.
        var sampleByteSize = baseFactor
        var newArraySize = elements.size
        while (newArraySize > MAX_RETAINED_ARRAY_SIZE) {
            newArraySize /= 2
            sampleByteSize *= 2
        }
        filteredObjectArrays.put(objectArrayId, sampleByteSize)
        return elements.copyOfRange(0, newArraySize)
    }
}
