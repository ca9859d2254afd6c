package util.sparse

import hashing.identityHash

/**
 * A class mapping keys to objects by reference. The keys are stored in an
 * array sorted by identity hash code.
 */
internal class SortedObjectMap<Key : Any, Value>(capacity: Int = 16) {
    /** The number of entries in this map.  */
    @PublishedApi
    internal var size = 0

    @PublishedApi
    internal var keys = arrayOfNulls<Any?>(capacity)
    @PublishedApi
    internal var values = arrayOfNulls<Any?>(capacity)

    val isNotEmpty get() = size > 0

    /**
     * Returns true if this map contains a mapping for the specified key.
     * No defaulting is performed.
     */
    fun containsKey(key: Key): Boolean = indexOf(key) >= 0

    /**
     * Returns the value mapped to by `key` or null if no value is mapped to. This lookup method does no
     * defaulting.
     */
    @Suppress("UNCHECKED_CAST")
    fun get(key: Key): Value? {
        val index = indexOf(key)
        // A null result does not tell an absent key from a key mapped to null; containsKey does.
        return if (index >= 0) values[index] as Value else null
    }

    /**
     * Puts `key` -> `value` in the map, overwriting the previous
     * mapping if one was present.
     */
    @Suppress("UNCHECKED_CAST")
    fun put(key: Key, value: Value) {
        val index = indexOf(key)
        if (index >= 0) {
            values[index] = value
        } else {
            val insertIndex = -(index + 1)

            // Capacity doubles only when every slot is used. Otherwise the tail shifts right
            // within the same arrays.
            val resize = size == keys.size
            var destKeys = if (resize) arrayOfNulls<Any>(size * 2) else keys
            // The tail moves first. Without a resize this copy overlaps itself, which copyInto
            // handles like System.arraycopy.
            keys.copyInto(destKeys, insertIndex + 1, insertIndex, size)
            if (resize)
                // Only a new array needs the head copied; in place, those entries already sit at
                // the right indices.
                keys.copyInto(destKeys, endIndex = insertIndex)
            destKeys[insertIndex] = key
            keys = destKeys

            var destValues = if (resize) arrayOfNulls<Any>(size * 2) else values
            values.copyInto(destValues, insertIndex + 1, insertIndex, size)
            if (resize)
                values.copyInto(destValues, endIndex = insertIndex)
            destValues[insertIndex] = value
            values = destValues

            size++
        }
    }

    fun remove(key: Key): Boolean {
        val index = indexOf(key)
        if (index >= 0) {
            val oldSize = size
            // Shifts the entries after index left by one, which overwrites the removed pair and
            // keeps the hash order.
            keys.copyInto(keys, index, index + 1, oldSize)
            values.copyInto(values, index, index + 1, oldSize)
            // After the shift, the last used slot repeats the entry before it. Clearing it keeps
            // the arrays from holding a stale reference.
            keys[oldSize - 1] = null
            values[oldSize - 1] = null
            size--
            return true
        }
        return false
    }

    @PublishedApi
    internal fun indexOf(key: Any?): Int {
        var low = 0
        var high = size - 1
        val valueIdentity = key.identityHash
        while (low <= high) {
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
    internal fun scanEqualHashes(midIndex: Int, key: Any?, keyHash: Int): Int {
        // hash is equal, scan to verify known pair
        var i = midIndex - 1
        // Keys with equal identity hashes sit together, so the leftward walk stops at the first
        // different hash.
        while (i >= 0) {
            val k = keys[i]
            if (k === key)
                return i
            val currentHash = keys[i--].identityHash
            if (currentHash != keyHash)
                break
        }
        i = midIndex + 1
        while (i < size) {
            val k = keys[i]
            if (k === key)
                return i
            if (keys[i++].identityHash != keyHash)
                // i is already one past the first differing hash, so -i encodes an insertion point
                // just after the run of equal hashes.
                return -i  // no matching pair?
        }
        return -(size + 1)  // no matching pair; end of list
    }
}
