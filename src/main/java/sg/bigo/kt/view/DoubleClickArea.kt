/*
 * A singleton no-argument predicate that answers false on every invocation.
 */
package sg.bigo.kt.view

object DoubleClickArea : Function0<Boolean> {
    override fun invoke(): Boolean {
        return false
    }
}
