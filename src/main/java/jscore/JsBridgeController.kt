package jscore

import app.jsbridge2.BridgeCallbackHub
import app.jsbridge2.BridgeHandler

/**
 * A page's JS bridge: the native methods and observables its scripts may call.
 */
interface JsBridgeController : MessageHandler {
    fun addNativeMethod(method: BridgeHandler)

    fun addNativeObservable(observable: BridgeCallbackHub)

    fun <T : BridgeHandler> findMethod(clazz: Class<T>): T?
}
