/*
 * Callback with a single no-argument refresh hook.
 */
package app.listener

interface RefreshListener {
    fun refresh()
}
