/*
 * Kotlin helpers that copy ints between an hppc IntArrayList and plain int arrays or collections.
 */
package app.util2

import com.carrotsearch.hppc.IntArrayList

/**
 * Allocates an array of exactly size() and fills it by index from the list's cursors, whose value
 * field holds each int.
 */
inline fun IntArrayList.toIntArray() = IntArray(size()).let { ids ->
    forEachIndexed { index, value -> ids[index] = value.value }
    ids
}

inline fun IntArrayList.addIdsFromCollection(collection: Collection<Int>) =
    collection.forEach { id -> add(id) }

inline fun IntArrayList.addIdsFromArray(collection: IntArray) =
    collection.forEach { id -> add(id) }
