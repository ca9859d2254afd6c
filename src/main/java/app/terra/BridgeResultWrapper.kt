package app.terra

import app.convert.MapConvertible
import io.flutter.plugin.common.MethodChannel

/**
 * The typed reply of a bridge module method to Dart. A MapConvertible result is sent as its
 * map.
 */
class BridgeResultWrapper<T>(private val result: MethodChannel.Result) {
    fun success(value: T?) {
        result.success(if (value is MapConvertible) value.toMap() else value)
    }

    fun error(code: String, message: String?, details: Any?) {
        result.error(code, message, details)
    }
}
