package sg.bigo.mobile.android.flutter.terra.module

import app.net.AppInfo
import app.terra.ArgumentHolder
import app.terra.BridgeResultWrapper
import app.terra2.TerraAppInfo
import app.util7.AppContext
import app.util7.NetworkUtils
import sg.bigo.mobile.android.flutter.terra.BaseAdapterModule

/**
 * Each method ignores its call argument and answers straight from the adapter or the app's own
 * state, so the Dart side always gets success and never an error.
 */
internal class TerraAppInfoModule : BaseAdapterModule<AppInfo>() {
    override fun getName(): String {
        return "TerraAppInfo"
    }

    fun getAppId(@Suppress("UNUSED_PARAMETER") call: ArgumentHolder<*>, result: BridgeResultWrapper<String>) {
        result.success(adapter.appId)
    }

    fun getChannel(@Suppress("UNUSED_PARAMETER") call: ArgumentHolder<*>, result: BridgeResultWrapper<String>) {
        result.success(adapter.channel)
    }

    fun getAppName(@Suppress("UNUSED_PARAMETER") call: ArgumentHolder<*>, result: BridgeResultWrapper<String>) {
        val context = AppContext.getAppContext()
        result.success(context.packageManager.getApplicationLabel(context.applicationInfo).toString())
    }

    fun getNetworkType(@Suppress("UNUSED_PARAMETER") call: ArgumentHolder<*>, result: BridgeResultWrapper<Int>) {
        result.success(NetworkUtils.getNetworkType())
    }

    override fun createAdapter(): AppInfo {
        return TerraAppInfo()
    }

    override fun adapterClass(): Class<AppInfo> {
        return AppInfo::class.java
    }
}
