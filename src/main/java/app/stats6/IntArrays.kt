/*
 * Holds one shared zero-length IntArray that callers can reuse instead of allocating a new one.
 */
package app.stats6

object IntArrays {
	val EMPTY = IntArray(0)
}
