/*
 * Serializes a ResourceItem into a flat Gson JsonObject with snake_case keys. Page URL, resource
 * URL, cache flag and load time are always written. The error fields are added only when they
 * differ from ResourceItem's default sentinels or are non-empty. A null item yields an empty
 * object.
 */
package sg.bigo.mobile.android.nimbus.webcache

import android.text.TextUtils
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class ResourceGsonAdapter : JsonSerializer<ResourceItem> {

    /**
     * Ignores the type and context and delegates to toJsonObject, so this and direct callers
     * produce the same JSON.
     */
    override fun serialize(src: ResourceItem?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        return toJsonObject(src)
    }

    fun toJsonObject(src: ResourceItem?): JsonElement {
        val resourceJson = JsonObject()
        // With a null src the block is skipped and the result is an empty "{}" object, not
        // JsonNull.
        src?.apply {
            // web page url
            resourceJson.addProperty("page_url", pageUrl)

            // resource download url
            resourceJson.addProperty("res_url", resUrl)

            // whether it is cached
            resourceJson.addProperty("is_cache", isCache)

            // resource loading time
            resourceJson.addProperty("spend_time", spendTime)

            // resource download status code
            if (netErrorCode != ResourceItem.DEFAULT_NET_CODE) {
                // A value of 200 is left out, so a missing "net_error_code" means success; 404,
                // for example, is written as "net_error_code":404.
                resourceJson.addProperty("net_error_code", netErrorCode)
            }

            // resource process status code
            if (processErrorCode != ResourceItem.DEFAULT_PROCESS_CODE) {
                // A code of 0 is left out, so readers must treat a missing key as 0.
                resourceJson.addProperty("process_error_code", processErrorCode)
            }

            // TextUtils.isEmpty is true for null or "", so the blank default message never appears
            // in the output.
            if (!TextUtils.isEmpty(processErrorMessage)) {
                resourceJson.addProperty("process_error_message", processErrorMessage)
            }

            if (!TextUtils.isEmpty(processErrorCause)) {
                resourceJson.addProperty("process_error_cause", processErrorCause)
            }
        }
        return resourceJson
    }

}
