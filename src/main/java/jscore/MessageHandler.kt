package jscore

/**
 * Takes the messages a page posts to the JS bridge; replies go through the callback.
 */
interface MessageHandler {
    fun handleMessage(message: String, callback: JsCallback)
}
