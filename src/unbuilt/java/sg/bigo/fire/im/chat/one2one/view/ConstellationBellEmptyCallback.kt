/*
 * Supplies a zero-argument callback whose invoke does nothing.
 */
package sg.bigo.fire.im.chat.one2one.view

internal object ConstellationBellEmptyCallback : Function0<Unit> {
    override fun invoke() {}
}
