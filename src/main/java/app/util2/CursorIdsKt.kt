package app.util2

import p7.o_2

/**
 * Each slot takes the b value of the element at that index.
 */
inline fun o_2.toIntArray() = IntArray(size()).let { ids ->
    forEachIndexed { index, value -> ids[index] = value.b }
    ids
}

inline fun o_2.addIdsFromCollection(collection: Collection<Int>) =
    collection.forEach { id -> c(id) }

inline fun o_2.addIdsFromArray(collection: IntArray) =
    collection.forEach { id -> c(id) }
