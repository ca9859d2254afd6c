package chat.message

import sg.bigo.sdk.message.IMChatKey
import sg.bigo.sdk.message.datatype.BigoMessage

/**
 * What a chat screen's view model hears about its messages, fed by MessageListenerBridge from the
 * SDK listener events. Methods with empty default bodies are optional to implement.
 * onReceiveNewMessages receives both SDK cache events and failed messages, which are grouped under
 * one chat key.
 */
interface MessageCallback {
    /**
     * New messages, grouped by chat (SDK cache events).
     */
    fun onReceiveNewMessages(msgMap: Map<IMChatKey, List<BigoMessage>>)

    /**
     * Messages have been updated.
     */
    fun onMessageChanged(msgList: List<BigoMessage>)

    /**
     * Messages have been read.
     */
    fun onMessageReadStatusChanged(msgList: List<BigoMessage>) {}

    /**
     * Messages have been recalled, updated or read.
     */
    fun onMessageStatusChanged(msgList: List<BigoMessage>) {}

    /**
     * Messages are sending, or were saved locally.
     */
    fun onSendMessages(msgList: List<BigoMessage>)

    /**
     * Sent messages have been acknowledged or have failed.
     */
    fun onSendMessageChanged(msgList: List<BigoMessage>)

    /**
     * The first page of a chat's messages has been loaded.
     */
    fun onFirstPageHistoryMessagesLoaded(chatKey: IMChatKey, msgList: List<BigoMessage>)

    /**
     * An earlier page of a chat's messages has been loaded.
     */
    fun onPrePageHistoryMessagesLoaded(chatKey: IMChatKey, msgList: List<BigoMessage>)

    /**
     * Messages have been deleted.
     */
    fun onDeleteMessages(msgList: List<BigoMessage>)

    /**
     * The given chats have been deleted or their unread state may have changed.
     */
    fun onChatsChanged(chatKeys: List<IMChatKey>)

    /**
     * Sync Completed.
     */
    fun onSyncCompleted() {}
}
