package app.resources

import java.net.URLEncoder

/**
 * Adds query parameters to a URL as text, so a query inside the "#/page?" part of an H5 URL works
 * too: after a trailing '?' or '&' they are appended as they are, after an existing query with
 * '&', else after '?'. Values are URL-encoded.
 */
object UrlBuilder {

    @JvmStatic
    fun hasQueryParams(url: String): Boolean = url.contains('?')

    @JvmStatic
    fun appendParams(url: String, params: Map<String, String>): String {
        if (params.isEmpty()) return url
        val query = params.entries.joinToString("&") { (k, v) -> "$k=${URLEncoder.encode(v, "UTF-8")}" }
        val sep = when {
            url.endsWith("?") || url.endsWith("&") -> ""
            hasQueryParams(url) -> "&"
            else -> "?"
        }
        return url + sep + query
    }

    @JvmStatic
    fun appendParam(url: String, key: String, value: String): String = appendParams(url, mapOf(key to value))

    @JvmStatic
    fun appendQueryParameter(url: String, key: String, value: String): String = appendParam(url, key, value)

    @JvmStatic
    fun build(url: String, key: String, value: Any?): String = appendParam(url, key, value.toString())

    @JvmStatic
    fun buildUrl(url: String, params: Map<String, String>): String = appendParams(url, params)

    @JvmStatic
    fun addParams(url: String, params: Map<String, String>): String = appendParams(url, params)

    @JvmStatic
    fun appendParamsEndWithUrl(url: String, params: Map<String, String>): String = appendParams(url, params)
}
