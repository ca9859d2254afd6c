/*
 * A singleton no-argument predicate that answers false on every invocation.
 */
package sg.bigo.kt.view

object ClickArea : Function0<Boolean> {
    override operator fun invoke(): Boolean {
        return false
    }
}
