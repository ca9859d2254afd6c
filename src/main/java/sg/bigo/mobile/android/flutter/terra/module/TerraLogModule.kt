/*
 * Forwards log calls from the Dart side to an AnalyticsTracker adapter. Each of the five methods
 * passes the tag and message from LogArgs to one of the tracker's v, i, d, w or e calls. It then
 * replies success with null, and no method replies with an error.
 */
package sg.bigo.mobile.android.flutter.terra.module

import app.net.AnalyticsTracker
import app.terra.ArgumentHolder
import app.terra.BridgeResultWrapper
import model.LogArgs
import app.terra2.TerraLogger
import sg.bigo.mobile.android.flutter.terra.BaseAdapterModule

internal class TerraLogModule : BaseAdapterModule<AnalyticsTracker>() {
    override fun getName(): String {
        return "TerraLog"
    }

    /**
     * The levels map one to one: verbose to v, info to i, debug to d, warning to w and error to e,
     * each with the same tag and message.
     */
    fun logVerbose(call: ArgumentHolder<LogArgs>, result: BridgeResultWrapper<*>) {
        adapter.v(call.value.tag(), call.value.message())
        result.success(null)
    }

    fun logInfo(call: ArgumentHolder<LogArgs>, result: BridgeResultWrapper<*>) {
        adapter.i(call.value.tag(), call.value.message())
        result.success(null)
    }

    fun logDebug(call: ArgumentHolder<LogArgs>, result: BridgeResultWrapper<*>) {
        adapter.d(call.value.tag(), call.value.message())
        result.success(null)
    }

    fun logWarning(call: ArgumentHolder<LogArgs>, result: BridgeResultWrapper<*>) {
        adapter.w(call.value.tag(), call.value.message())
        result.success(null)
    }

    fun logError(call: ArgumentHolder<LogArgs>, result: BridgeResultWrapper<*>) {
        adapter.e(call.value.tag(), call.value.message())
        result.success(null)
    }

    /**
     * The default tracker is TerraLogger, returned as the AnalyticsTracker type that adapterClass
     * names.
     */
    override fun createAdapter(): AnalyticsTracker {
        return TerraLogger()
    }

    override fun adapterClass(): Class<AnalyticsTracker> {
        return AnalyticsTracker::class.java
    }
}
