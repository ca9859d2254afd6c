package sg.bigo.fire.redpoint

import app.chat.MessageSdk
import app.chat.database.ImThreads
import redpoint2.RedPointHandler
import services.ServiceLocator

/**
 * Keeps the "Message" red point of the messages tab at the unread count of the chats (the system
 * notice chat counts under the notifications instead).
 */
object MessageReadPointManager {
    private const val MESSAGE_REDPOINT_TYPE = "Message"
    private const val SYSTEM_NOTICE_CHAT_ID = 26198063555018752L

    @JvmStatic
    fun updateRedPoint() {
        ImThreads.runOnImThread {
            val unread = MessageSdk.getAllChatItems()
                .filter { it.chatId != SYSTEM_NOTICE_CHAT_ID }
                .sumOf { it.unread }
            ServiceLocator.get(RedPointHandler::class.java)?.setPoint(MESSAGE_REDPOINT_TYPE, unread)
        }
    }
}
