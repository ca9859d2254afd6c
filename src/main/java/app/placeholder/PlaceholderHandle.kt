/*
 * Handle whose release does nothing and which always reports itself ready.
 */
package app.placeholder

internal class PlaceholderHandle {

    fun release() {

    }

    val isReady: Boolean
        get() = true

}
