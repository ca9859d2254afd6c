package flutter.handler

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * The handlers of the "kyiv" channel's module methods, by method name. A later handler for a name
 * replaces the earlier one.
 */
class BridgeRegistry {
    private val handlers = HashMap<String, BridgeMethodHandler>()

    fun register(method: String, handler: BridgeMethodHandler) {
        synchronized(handlers) { handlers[method] = handler }
    }

    /**
     * Hands the call to the handler registered under its method name; false when there is none.
     */
    fun handle(call: MethodCall, result: MethodChannel.Result): Boolean {
        val handler = synchronized(handlers) { handlers[call.method] } ?: return false
        handler.onMethodCall(call, result)
        return true
    }
}
