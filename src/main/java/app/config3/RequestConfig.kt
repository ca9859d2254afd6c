/*
 * Holds request and response URI numbers and action lists, and converts them to and from a map
 * with fixed keys. The key strings in toMap and fromMap must match for a round trip; fromMap
 * resets every field, using zero or an empty collection when a key is missing or null.
 */
package app.config3

import app.convert.MapConvertible

class RequestConfig : MapConvertible {
    //requestURI
    private var requestUri: Int = 0

    private var requestActions: List<Map<String, Any>> = ArrayList()

    private var responseUri: Int = 0

    private var responseActions: List<Map<String, Any>> = ArrayList()

    private var responseMarshallableActions: Map<String, List<Map<String, Any>>> = HashMap()

    fun getRequestUri(): Int {
        return requestUri
    }

    fun getRequestActions(): List<Map<String, Any>> {
        return requestActions
    }

    fun getResponseUri(): Int {
        return responseUri
    }

    fun getResponseActions(): List<Map<String, Any>> {
        return responseActions
    }

    fun getResponseMarshallableActions(): Map<String, List<Map<String, Any>>> {
        return responseMarshallableActions
    }

    /**
     * The map holds the field objects themselves, so its lists and maps are shared with this
     * instance.
     */
    override fun toMap(): Any {
        val result = HashMap<String, Any>()
        result["reqURI"] = requestUri
        result["reqActions"] = requestActions

        result["resURI"] = responseUri
        result["resActions"] = responseActions

        result["resmarshallableActions"] = responseMarshallableActions
        return result
    }

    /**
     * A null or non-map source leaves all fields untouched. The casts are unchecked, so a wrongly
     * typed value fails with a cast exception, and for generic lists the failure may only come
     * when elements are used.
     */
    fun fromMap(source: Any?) {
        if (source == null || source !is Map<*, *>) {
            return
        }
        run {
            this.requestUri = source["reqURI"] as Int? ?: 0
            this.requestActions = source["reqActions"] as List<Map<String, Any>>? ?: ArrayList()

            this.responseUri = source["resURI"] as Int? ?: 0
            this.responseActions =
                source["resActions"] as List<Map<String, Any>>? ?: ArrayList()

            val resmarshallableActions =
                source["resmarshallableActions"] as Map<String, List<Map<String, Any>>>?
            this.responseMarshallableActions = resmarshallableActions ?: HashMap()
        }
    }
}
