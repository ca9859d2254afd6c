/*
 * Lifecycle hooks that Apm calls on every registered callback, in registration order.
 */
package apm.core

interface ApmCallback {

    fun onStart()

    fun onStop()
}
