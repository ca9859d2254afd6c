/*
 * Serves environment data to the Dart side from an EnvironmentProvider adapter, ignoring each
 * call's argument. Both result types allow null, and a null from the provider is still passed back
 * as a success.
 */
package sg.bigo.mobile.android.flutter.terra.module

import app.net.EnvironmentProvider
import app.terra.ArgumentHolder
import app.terra.BridgeResultWrapper
import pu.Environment
import app.terra2.TerraExtraProvider
import sg.bigo.mobile.android.flutter.terra.BaseAdapterModule

/**
 * Offers two views of the provider: the typed Environment and a plain config map.
 */
internal class TerraUserInfoModule : BaseAdapterModule<EnvironmentProvider>() {
    override fun getName(): String {
        return "TerraUserInfo"
    }

    fun getUserInfo(@Suppress("UNUSED_PARAMETER") call: ArgumentHolder<*>, result: BridgeResultWrapper<Environment?>) {
        result.success(adapter.environment)
    }

    fun getUserInfoMap(@Suppress("UNUSED_PARAMETER") call: ArgumentHolder<Any>, result: BridgeResultWrapper<Map<String, Any?>?>) {
        result.success(adapter.getConfig())
    }

    /**
     * The default provider is TerraExtraProvider, returned as the EnvironmentProvider type that
     * adapterClass names.
     */
    override fun createAdapter(): EnvironmentProvider {
        return TerraExtraProvider()
    }

    override fun adapterClass(): Class<EnvironmentProvider> {
        return EnvironmentProvider::class.java
    }
}
