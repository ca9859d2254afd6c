/*
 * A shared zero-argument function whose invoke does nothing and returns Unit.
 */
package sg.bigo.fire.im.chat.common.widget

object NoOpCallback : () -> Unit {
    override fun invoke() = Unit
}
