/*
 * Exposes an ExtraParamsProvider adapter to the Dart side as the TerraDevice module; getDeviceInfo
 * ignores its argument and always returns the adapter's extra-params map as a success.
 */
package sg.bigo.mobile.android.flutter.terra.module

import app.net.ExtraParamsProvider
import app.terra.ArgumentHolder
import app.terra.BridgeResultWrapper
import app.terra2.TerraLocaleInfo
import sg.bigo.mobile.android.flutter.terra.BaseAdapterModule

internal class TerraDeviceModule : BaseAdapterModule<ExtraParamsProvider>() {
    override fun getName(): String {
        return "TerraDevice"
    }

    fun getDeviceInfo(@Suppress("UNUSED_PARAMETER") call: ArgumentHolder<Any>, result: BridgeResultWrapper<Map<String, String>>) {
        result.success(adapter.getExtraParams())
    }

    /**
     * The default adapter is a TerraLocaleInfo, returned as the ExtraParamsProvider type that
     * adapterClass names.
     */
    override fun createAdapter(): ExtraParamsProvider {
        return TerraLocaleInfo()
    }

    override fun adapterClass(): Class<ExtraParamsProvider> {
        return ExtraParamsProvider::class.java
    }
}
