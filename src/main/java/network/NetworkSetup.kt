package network

import app.net.ClientRegistry
import app.terra.InitOption
import app.terra.ProfileRegistry
import sg.bigo.mobile.android.flutter.terra.module.TerraHttpModule

/**
 * Gives Terra the app's http clients: TerraHttpModule sends Dart's requests with them.
 */
object NetworkSetup {
    @JvmStatic
    fun setEnv(@Suppress("UNUSED_PARAMETER") builder: InitOption.Builder, clients: ClientRegistry) {
        @Suppress("UNCHECKED_CAST")
        ProfileRegistry.putProfile(TerraHttpModule::class.java as Class<Any>, clients)
    }
}
