package callback

/**
 * Receives the outcome of a background job (for example whether a bitmap was saved).
 */
fun interface EventListener<T> {
    fun onResult(result: T)
}
