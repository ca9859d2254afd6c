/*
 * Extension helpers for org.json. The putSafely overloads log a JSONException through NimbusLogger
 * instead of throwing it. The conversions move data between a JSONObject and a String map: map to
 * JSON goes through putSafely, and JSON to map reads every value as a string.
 */
package app.nimbus.utils

import org.json.JSONException
import org.json.JSONObject

object JsonUtils {

    /**
     * 安全地添加值到 JSONObject。
     */
    fun JSONObject.putSafely(key: String, value: Boolean) {
        try {
            this.put(key, value)
        } catch (e: JSONException) {
            NimbusLogger.printer.debug("Nimbus_JSONUtils", "put json data failed, key: $key, value: $value, msg: ${e.message}", null)
        }
    }

    /**
     * 安全地添加值到 JSONObject。
     */
    fun JSONObject.putSafely(key: String, value: Int) {
        try {
            this.put(key, value)
        } catch (e: JSONException) {
            NimbusLogger.printer.debug("Nimbus_JSONUtils", "put json data failed, key: $key, value: $value, msg: ${e.message}", null)
        }
    }

    /**
     * 安全地添加值到 JSONObject。
     */
    fun JSONObject.putSafely(key: String, value: Long) {
        try {
            this.put(key, value)
        } catch (e: JSONException) {
            NimbusLogger.printer.debug("Nimbus_JSONUtils", "put json data failed, key: $key, value: $value, msg: ${e.message}", null)
        }
    }

    /**
     * 安全地添加值到 JSONObject。
     */
    fun JSONObject.putSafely(key: String, value: Any) {
        // This overload is used only for types without a narrower one; JSONObject.put throws
        // JSONException for a non-finite Number such as Double.NaN.
        try {
            this.put(key, value)
        } catch (e: JSONException) {
            NimbusLogger.printer.debug("Nimbus_JSONUtils", "put json data failed, key: $key, value: $value, msg: ${e.message}", null)
        }
    }

    /**
     * 将 JSONObject 转换为 Map<String, String>。
     */
    fun JSONObject.toStringMap(): Map<String, String> {
        val map = mutableMapOf<String, String>()
        this.keys().forEach { key ->
            val value = this.optString(key, "")
            if (value.isEmpty()) return@forEach
            map[key] = value
        }
        return map
    }

    /**
     * 将 Map<String, String> 转换为 JSONObject。
     */
    fun Map<String, String>.toJSONObject(): JSONObject {
        val json = JSONObject()
        this@toJSONObject.forEach { (key, value) ->
            json.putSafely(key, value)
        }
        return json
    }
}
