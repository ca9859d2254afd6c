package app.net

import app.terra.EventListener
import okhttp3.p_2

interface ClientRegistry : EventListener {
    /**
     * getClient returns one p_2, while getClients returns them keyed by String.
     */
    fun getClient(): p_2

    fun getClients(): Map<String, p_2>
}
