/*
 * Supplies a no-argument function whose invoke does nothing and returns Unit.
 */
package sg.bigo.fire.adapter

object MultiTypeAdapterRemoveFirst : () -> Unit {
    override fun invoke() = Unit
}
