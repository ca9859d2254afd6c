/*
 * List helpers that return null instead of throwing on an empty list or an out-of-range index.
 */
package app.score

fun <T> List<T>.safeFirst(): T? {
    return if (this.isNotEmpty()) this[0] else null
}

fun <T> MutableList<T>.safeRemoveAt(pos: Int): T? {
    return if (pos >= 0 && pos < size) {
        removeAt(pos)
    } else null
}
