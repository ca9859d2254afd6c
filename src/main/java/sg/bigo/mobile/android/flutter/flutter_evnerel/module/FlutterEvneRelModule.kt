/*
 * Exposes an EvneRelClient to Flutter as the bridge module named FlutterEvneRel, and every call
 * goes to the adapter that BaseAdapterModule resolves. connect passes the RequestConfig's request
 * and response fields to request and answers through a ResultForwarder, so its reply comes only
 * when the client calls back. send, release and disconnect call the client and then answer success
 * with null at once. queryState returns the client's state.
 */
package sg.bigo.mobile.android.flutter.flutter_evnerel.module

import app.config3.RequestConfig
import app.terra.ArgumentHolder
import app.terra.BridgeResultWrapper
import sg.bigo.mobile.android.flutter.terra.BaseAdapterModule
import evnerel.EvneRelCallback
import evnerel.EvneRelClient
import evnerel.bridge.EvneRelBridge

class FlutterEvneRelModule : BaseAdapterModule<EvneRelClient>() {
    /**
     * Relays the client's success list, or its error code, message and details, to the bridge
     * result unchanged.
     */
    private class ResultForwarder internal constructor(private val result: BridgeResultWrapper<List<*>>) :
        EvneRelCallback {
        override fun onSuccess(args: List<*>) {
            result.success(args)
        }

        override fun onError(code: String, message: String?, details: Any?) {
            result.error(code, message, details)
        }
    }

    override fun adapterClass(): Class<EvneRelClient> = EvneRelClient::class.java

    /**
     * Used only when ModuleManager returns no registered EvneRelClient; see adapter.
     */
    override fun createAdapter(): EvneRelClient {
        return EvneRelBridge()
    }

    override fun getName(): String {
        return "FlutterEvneRel"
    }

    fun queryState(call: ArgumentHolder<*>, result: BridgeResultWrapper<Int>) {
        result.success(adapter.state)
    }

    fun connect(call: ArgumentHolder<RequestConfig>, result: BridgeResultWrapper<List<*>>) {
        adapter.request(
            call.value.getRequestUri(), call.value.getRequestActions(),
            call.value.getResponseUri(), call.value.getResponseActions(),
            call.value.getResponseMarshallableActions(), ResultForwarder(result)
        )
    }

    fun send(call: ArgumentHolder<RequestConfig>, result: BridgeResultWrapper<*>) {
        adapter.push(
            call.value.getResponseUri(), call.value.getResponseActions(), call.value.getResponseMarshallableActions()
        )
        // Reached only if push returns without throwing, and nothing from push is passed back.
        result.success(null)
    }

    fun release(call: ArgumentHolder<*>, result: BridgeResultWrapper<*>) {
        adapter.reset()
        result.success(null)
    }

    fun disconnect(call: ArgumentHolder<*>, result: BridgeResultWrapper<*>) {
        adapter.disconnect()
        result.success(null)
    }
}
