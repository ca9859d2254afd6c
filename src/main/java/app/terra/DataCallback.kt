/*
 * Single-method callback, usable as a lambda, that receives possibly null data.
 */
package app.terra

fun interface DataCallback {
    fun onData(data: Any?)
}
