/*
 * Function object that triggers the model's delayed message load when invoked.
 */
package sg.bigo.fire.im.chat.common

class InitChatCallback(private val model: ImMessageViewModel) : () -> Unit {
    override fun invoke() {
        model.scheduleLoad()
    }
}
