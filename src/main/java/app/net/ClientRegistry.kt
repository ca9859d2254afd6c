package app.net

import app.terra.EventListener
import okhttp3.OkHttpClient

interface ClientRegistry : EventListener {
    /**
     * getClient returns one OkHttpClient, while getClients returns them keyed by String.
     */
    fun getClient(): OkHttpClient

    fun getClients(): Map<String, OkHttpClient>
}
