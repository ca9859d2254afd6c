package cardchat

import app.event.EventCenter

/**
 * Tells whoever listens through EventCenter that the user has just grabbed the chat of a social
 * card (the card's chat status was updated on the server).
 */
object CardChatNotifier {

    interface Listener {
        fun onChatGrabbed()
    }

    fun onChatGrabbed() {
        EventCenter.getService(Listener::class.java).onChatGrabbed()
    }
}
