/*
 * Callback fired when a refresh starts; it passes no data.
 */
package flutter.callback

interface RefreshListener {
    fun onRefreshStarted()
}
