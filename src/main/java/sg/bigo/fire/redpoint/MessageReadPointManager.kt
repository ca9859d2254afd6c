package sg.bigo.fire.redpoint

import app.chat.MessageListenerAdapter
import app.chat.MessageSdk
import app.chat.database.ImThreads
import redpoint2.RedPointHandler
import services.ServiceLocator
import sg.bigo.sdk.message.IMChatKey
import sg.bigo.sdk.message.datatype.BigoMessage

/**
 * Keeps the "Message" red point of the messages tab at the unread count of the chats (the system
 * notice chat counts under the notifications instead). The first update (from the conversation
 * list) starts it following the chats' unread counts: a message received, a chat read, cleared
 * or removed sets the point again.
 */
object MessageReadPointManager {
    private const val MESSAGE_REDPOINT_TYPE = "Message"
    private const val SYSTEM_NOTICE_CHAT_ID = 26198063555018752L

    private var listening = false

    // Held here: the listener hub keeps only weak references.
    private val unreadListener = object : MessageListenerAdapter() {
        override fun onChatUnreadChanged(chatItemMap: MutableMap<IMChatKey, BigoMessage>?) = updateRedPoint()

        override fun onChatsCleared(bClearAll: Boolean, clearedChats: MutableList<IMChatKey>?) = updateRedPoint()

        override fun onChatsRemoved(bClearAll: Boolean, deletedChats: MutableList<IMChatKey>?) = updateRedPoint()

        override fun onAllChatsChanged() = updateRedPoint()
    }

    @JvmStatic
    fun updateRedPoint() {
        if (!listening) {
            listening = MessageSdk.addListener(unreadListener)
        }
        ImThreads.runOnImThread {
            val unread = MessageSdk.getAllChatItems()
                .filter { it.chatId != SYSTEM_NOTICE_CHAT_ID }
                .sumOf { it.unread }
            ServiceLocator.get(RedPointHandler::class.java)?.setPoint(MESSAGE_REDPOINT_TYPE, unread)
        }
    }
}
