package refresh

import app.event.EventCenter

/**
 * Tells whoever listens through EventCenter that a feed list has just been reloaded from its
 * first page (the moment tab's hot and follow lists call it when a refresh result arrives).
 */
object ListRefreshHelper {

    interface Listener {
        fun onListRefreshed()
    }

    fun onRefreshed() {
        EventCenter.getService(Listener::class.java).onListRefreshed()
    }
}
