package model

/**
 * The arguments of a TerraHttp fetch: method ("GET"/"POST"), url, the client tag, and for a POST
 * the body and its type ("json", "file" or a form), or the file to upload.
 */
class HttpArgs(private val arguments: Map<*, *>) {
    fun method(): String = arguments["method"] as String

    fun url(): String = arguments["url"] as String

    fun tag(): String = arguments["tag"] as String? ?: ""

    fun body(): Any? = arguments["body"]

    fun bodyType(): String? = arguments["bodyType"] as String?

    fun filePath(): String? = arguments["filePath"] as String?

    fun fileName(): String? = arguments["fileName"] as String?
}
