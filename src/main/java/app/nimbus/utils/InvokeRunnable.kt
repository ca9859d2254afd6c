/*
 * Adapts a Kotlin lambda to Runnable, calling it on each run.
 */
package app.nimbus.utils

class InvokeRunnable(
    val function: () -> Unit
) : Runnable {
    override fun run() {
        function.invoke()
    }
}
