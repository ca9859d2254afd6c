package disposables

/**
 * Something that can be released: an observation, a subscription, a running task. Releasing it a
 * second time does nothing.
 */
interface Disposable2 {
    fun dispose()
}
