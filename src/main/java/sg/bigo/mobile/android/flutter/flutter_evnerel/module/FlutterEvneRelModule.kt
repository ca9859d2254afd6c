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
     * Forwards success args and error code, message and details unchanged, so each request's
     * callback completes that request's reply.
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

    override val adapterClass: Class<EvneRelClient>
        get() = EvneRelClient::class.java

    /**
     * Used only when ModuleManager returns no registered EvneRelClient; see getAdapter.
     */
    override fun createAdapter(): EvneRelClient {
        return EvneRelBridge()
    }

    override fun getName(): String {
        return "FlutterEvneRel"
    }

    fun queryState(call: ArgumentHolder<*>, result: BridgeResultWrapper<Int>) {
        result.success(getAdapter().state)
    }

    /**
     * The reply is deferred until the client calls back onSuccess or onError through
     * ResultForwarder.
     */
    fun connect(call: ArgumentHolder<RequestConfig>, result: BridgeResultWrapper<List<*>>) {
        getAdapter().request(
            call.value.requestUri, call.value.requestActions,
            call.value.responseUri, call.value.responseActions,
            call.value.responseMarshallableActions, ResultForwarder(result)
        )
    }

    /**
     * Replies null right after push returns, without waiting for any response.
     */
    fun send(call: ArgumentHolder<RequestConfig>, result: BridgeResultWrapper<*>) {
        getAdapter().push(
            call.value.responseUri, call.value.responseActions, call.value.responseMarshallableActions
        )
        result.success(null)
    }

    /**
     * Reset and disconnect each reply null once the adapter call returns.
     */
    fun release(call: ArgumentHolder<*>, result: BridgeResultWrapper<*>) {
        getAdapter().reset()
        result.success(null)
    }

    fun disconnect(call: ArgumentHolder<*>, result: BridgeResultWrapper<*>) {
        getAdapter().disconnect()
        result.success(null)
    }
}
