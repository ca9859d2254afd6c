/*
 * Chains coroutine frames through callerFrame; each frame may supply a stack trace element.
 */
package app.coroutines

internal interface CoroutineStackFrame {
    val callerFrame: CoroutineStackFrame?
    fun getStackTraceElement(): StackTraceElement?
}
