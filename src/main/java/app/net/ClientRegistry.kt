package app.net

import app.terra.ModuleProfile
import okhttp3.OkHttpClient

interface ClientRegistry : ModuleProfile {
    /**
     * getClient returns one OkHttpClient, while getClients returns them keyed by String.
     */
    fun getClient(): OkHttpClient

    fun getClients(): Map<String, OkHttpClient>
}
