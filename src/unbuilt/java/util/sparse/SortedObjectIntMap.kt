package util.sparse

import hashing.identityHash

/**
 * Maps keys to int values by reference, keeping the keys in an array sorted
 * by identity hash code.
 */
internal class SortedObjectIntMap {

    @PublishedApi
    internal var size = 0

    @PublishedApi
    internal var keys = arrayOfNulls<Any?>(4)
    @PublishedApi
    internal var values = IntArray(4)

    @Suppress("UNCHECKED_CAST")
    internal fun put(key: Any, value: Int) {
        // Starting at -1 makes an empty map insert at index 0, since -(-1 + 1) is 0.
        var index = -1
        if (size > 0) {
            index = indexOf(key)
            if (index >= 0) {
                values[index] = value
                return
            }
        }
        // Turns indexOf's negative result back into the insertion point; for example, -3 becomes
        // 2.
        index = -(index + 1)
        // When full, capacity doubles. The tail from index moves up one slot in the new arrays,
        // then the head is copied below index. With 4 keys and index 1, old slots 1..3 land in
        // 2..4 and slot 1 stays free.
        if (size == keys.size) {
            var newKeys = arrayOfNulls<Any?>(keys.size * 2)
            var newValues = IntArray(keys.size * 2)
            keys.copyInto(newKeys, index + 1, index, size)
            values.copyInto(newValues, index + 1, index, size)
            keys.copyInto(newKeys, endIndex = index)
            values.copyInto(newValues, endIndex = index)
            keys = newKeys
            values = newValues
        } else {
            keys.copyInto(keys, index + 1, index, size)
            values.copyInto(values, index + 1, index, size)
        }

        keys[index] = key
        values[index] = value

        size++
    }

    @PublishedApi
    internal fun indexOf(key: Any?): Int {
        var low = 0
        var high = size - 1
        val valueIdentity = key.identityHash
        while (low <= high) {
            // ushr binds looser than +, so this is (low + high) ushr 1. The unsigned shift stays
            // correct even if the sum overflows Int.
            var mid = low + high ushr 1
            val midVal = keys[mid]
            val comparison = midVal.identityHash - valueIdentity
            if (comparison < 0)
                low = mid + 1
            else if (comparison > 0)
                high = mid - 1
            else {
                // entry has been found, but it may not be the first matching
                // item in the array because hashcodes collide; use a reference
                // equality check, not ==, because we want to find this exact key
                if (midVal === key) return mid
                return scanEqualHashes(mid, key, valueIdentity)
            }
        }
        // The insertion point is encoded as -(low + 1) so that position 0 still gives a negative
        // value.
        return -(low + 1)  // key not found
    }

    @PublishedApi
    internal fun scanEqualHashes(midIndex: Int, value: Any?, valueHash: Int): Int {
        // hash is equal, scan to verify known pair
        var i = midIndex - 1
        while (i >= 0) {
            val v = keys[i]
            if (v === value)
                return i
            val currentHash = keys[i--].identityHash
            if (currentHash != valueHash)
                break
        }
        i = midIndex + 1
        while (i < size) {
            val v = keys[i]
            if (v === value)
                return i
            if (keys[i++].identityHash != valueHash)
                // i is already one past the first differing hash, so -i encodes an insertion point
                // just after the run of equal hashes, as indexOf does.
                return -i  // no matching pair?
        }
        return -(size + 1)  // no matching pair; end of list
    }
}
