package sg.bigo.kyiv.event

import kyivbridge.BridgeEvent
import kyivbridge.BridgeMethodHandler
import kyivevent.EventSource
import kyivevent.EventWrapper

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * The type parameters only shape the cast below; the class holds no fields, so every instance
 * behaves alike.
 */
class EventProviderBridge<E : BridgeEvent, T : EventWrapper<E>> : BridgeMethodHandler {
    override fun onMethodCall(method: MethodCall, result: MethodChannel.Result) {
        // There is never an event source here, so this always fails with a NullPointerException.
        (null as EventSource<E, T>?)!!.dispatch()
    }

    override fun onRelease() {
        // There is never an event source here, so this always fails with a NullPointerException.
        (null as EventSource<E, T>?)!!.dispatch()
    }
}
