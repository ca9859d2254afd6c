package app.ui.common

/**
 * A listener that can be cut off: after cancel() it forwards nothing (see bindLifeCycle).
 */
interface CancelableListener {
    fun cancel()
}
