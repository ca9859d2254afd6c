package chat.message

import sg.bigo.sdk.message.IMChatKey
import sg.bigo.sdk.message.datatype.BigoMessage

/**
 * Methods with empty default bodies are optional to implement. List elements are nullable because
 * the bridge forwards SDK lists without filtering. onMessagesCached receives both SDK cache events
 * and failed messages, which are grouped under one chat key.
 */
interface MessageCallback {
    /**
     * Messages have been added.
     */
    fun onMessagesAdded(msgList: List<BigoMessage?>)

    /**
     * Messages have been updated.
     */
    fun onMessagesUpdated(msgList: List<BigoMessage?>)

    /**
     * Sync Completed.
     */
    fun onSyncCompleted() {}

    /**
     * Messages have been recalled.
     */
    fun onMessagesRecalled(msgList: List<BigoMessage?>)

    /**
     * Messages of a chat have been loaded.
     */
    fun onChatMessagesLoaded(chatKey: IMChatKey, msgList: List<BigoMessage?>)
    /**
     * Messages have been appended to a chat.
     */
    fun onChatMessagesAppended(chatKey: IMChatKey, msgList: List<BigoMessage?>)

    /**
     * The given message has been sent.
     */
    fun onMessageSent(message: BigoMessage) {}

    /**
     * Messages have been read.
     */
    fun onMessagesRead(msgList: List<BigoMessage?>) {}

    /**
     * the messages are sending.
     */
    fun onMessagesSending(msgList: List<BigoMessage?>) {}

    /**
     * Cached messages, grouped by chat.
     */
    fun onMessagesCached(msgMap: Map<IMChatKey, List<BigoMessage?>>)

    /**
     * The given messages have failed.
     */
    fun onMessagesFailed(msgList: List<BigoMessage?>)

    /**
     * Messages have been deleted.
     */
    fun onMessagesDeleted(msgList: List<BigoMessage?>)

    /**
     * The given message has been updated.
     */
    fun onMessageUpdated(message: BigoMessage) {}

    /**
     * The given chats have been deleted.
     */
    fun onChatsDeleted(chatKeys: List<IMChatKey?>)

    /**
     * The unread state of the given chats may have changed.
     */
    fun onChatUnreadChanged(chatKeys: List<IMChatKey?>) {}
}
