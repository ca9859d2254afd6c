package sg.bigo.fire.flutterservice.bridge

import app.terra.BaseBridgeModule
import flutter.bridge.KyivBridge
import io.flutter.plugin.common.MethodChannel
import java.io.Serializable

abstract class BaseBridge : BaseBridgeModule() {
    /**
     * 调用 flutter 端的 bridge 方法
     *
     * @param method   方法名
     * @param params   方法参数
     * @param callback 方法调用回调
     */
    fun callBridge(method: String, params: Map<String, Any?>?, callback: MethodChannel.Result) {
        val p: Serializable?
        if (params == null || params is Serializable) {
            p = params as Serializable?
        } else {
            // The map is copied into a HashMap, which is Serializable, because the invoke takes a
            // Serializable. Only the map is copied; its values are not.
            val activityParams = HashMap<String, Any?>()
            activityParams.putAll(params)
            p = activityParams
        }
        KyivBridge.invokeMethodWithCallback(
            "flutter://bridge/" + getName() + "/" + method,
            p,
            callback
        )
    }
}
