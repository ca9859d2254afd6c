package jscore

/**
 * Sends a response back into the page's JavaScript; extras tune how it is delivered.
 */
interface JsCallback {
    fun evaluate(content: String, extras: Map<String, String>?)
}
