package app.terra

/**
 * Receives untyped payloads; data may be null.
 */
interface DataCallback {
    fun onData(data: Any?)
}
