/*
 * Passes statistics calls from the Dart side to a LogSink adapter. The event calls take a name and
 * params from StatArgs, and the other calls read single keys from the argument. When getByKey
 * yields null, the keyed methods reply with an "argument error" code and an empty message and
 * never touch the adapter. Every other path replies success with null.
 */
package sg.bigo.mobile.android.flutter.terra.module

import app.net.LogSink
import app.terra.ArgumentHolder
import app.terra.BridgeResultWrapper
import model.StatArgs
import app.terra2.TerraStatReporter
import sg.bigo.mobile.android.flutter.terra.BaseAdapterModule

internal class TerraStatModule : BaseAdapterModule<LogSink>() {
    override fun getName(): String {
        return "TerraStat"
    }

    /**
     * reportEvent goes to logEvent and finishEvent goes to logMetrics, both with the same name and
     * params.
     */
    fun reportEvent(call: ArgumentHolder<StatArgs>, result: BridgeResultWrapper<*>) {
        adapter.logEvent(call.value.name(), call.value.params())
        result.success(null)
    }

    fun finishEvent(call: ArgumentHolder<StatArgs>, result: BridgeResultWrapper<*>) {
        adapter.logMetrics(call.value.name(), call.value.params())
        result.success(null)
    }

    /**
     * A missing pageId is sent as an empty string instead of being rejected.
     */
    fun setPageId(call: ArgumentHolder<Map<String, String>>, result: BridgeResultWrapper<*>) {
        adapter.logMessage(call.value["pageId"] ?: "")
        result.success(null)
    }

    fun clearState(@Suppress("UNUSED_PARAMETER") call: ArgumentHolder<*>, result: BridgeResultWrapper<*>) {
        adapter.flush()
        result.success(null)
    }

    /**
     * addType hands the type to logWarning and removeType hands it to unregister; both check for
     * the "type" key first.
     */
    fun addType(call: ArgumentHolder<*>, result: BridgeResultWrapper<*>) {
        val type = call.getByKey<String>("type") ?: run {
            result.error("argument error", "", null)
            return
        }
        adapter.logWarning(type)
        result.success(null)
    }

    fun removeType(call: ArgumentHolder<*>, result: BridgeResultWrapper<*>) {
        val type = call.getByKey<String>("type") ?: run {
            result.error("argument error", "", null)
            return
        }
        adapter.unregister(type)
        result.success(null)
    }

    fun addExtraInfo(call: ArgumentHolder<*>, result: BridgeResultWrapper<*>) {
        val info = call.getByKey<Map<String, String>>("info") ?: run {
            result.error("argument error", "", null)
            return
        }
        // Both keys are required. If info is present but append is not, the call fails before
        // sendBatch, so nothing is sent.
        val isAppend = call.getByKey<Boolean>("append") ?: run {
            result.error("argument error", "", null)
            return
        }
        adapter.sendBatch(info, isAppend)
        result.success(null)
    }

    override fun createAdapter(): LogSink {
        return TerraStatReporter()
    }

    override fun adapterClass(): Class<LogSink> {
        return LogSink::class.java
    }
}
