/*
 * Holds the last throwable given to setError; hasError reports whether one is held, and
 * setError(null) clears it.
 */
package apm.core

class CrashState {
    private var error: Throwable? = null

    fun setError(error: Throwable?) {
        this.error = error
    }

    fun hasError(): Boolean {
        return this.error != null
    }

    fun isHandled(): Boolean {
        return false
    }
}
