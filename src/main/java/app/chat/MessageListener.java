/*
 * Observer of message and chat changes, registered through MessageSdk.addListener or
 * addListenerAt, which hand it to MessageListenerHub. It covers sending and message state changes,
 * per-chat loading and appending, sync completion, unread and chat-list changes, and per-chat
 * status and extra key/value updates.
 */
package app.chat;

import java.util.List;
import java.util.Map;

import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.datatype.BigoMessage;

/**
 * Every method is abstract, so an implementer must cover all of them; MessageListenerAdapter
 * supplies empty bodies to extend instead.
 */
public interface MessageListener {
    void onMessagesSending(List<BigoMessage> messages);

    void onMessagesFailed(List<BigoMessage> messages);

    void onMessageSent(BigoMessage messages);

    void onMessagesAdded(List<BigoMessage> messages);

    void onMessagesDeleted(List<BigoMessage> messages);

    void onMessagesCached(Map<IMChatKey, List<BigoMessage>> chatMessages);

    void onMessagesUpdated(List<BigoMessage> messages);

    void onMessageUpdated(BigoMessage message);

    void onMessagesRead(List<BigoMessage> messages);

    void onMessagesRecalled(List<BigoMessage> messages);

    void onChatMessagesLoaded(IMChatKey chatKey, List<BigoMessage> chatMessages);

    void onChatMessagesAppended(IMChatKey chatId, List<BigoMessage> appendMessages);

    void onSyncCompleted();

    void onChatUnreadChanged(Map<IMChatKey, BigoMessage> chatItemMap);

    void onAllChatsChanged();

    void onChatsCleared(boolean bClearAll, List<IMChatKey> clearedChats);

    void onChatsDeleted(List<IMChatKey> deletedChats);

    void onChatsRemoved(boolean bClearAll, List<IMChatKey> deletedChats);

    void onChatStatusChanged(IMChatKey chatKey, int changeStatus);

    /**
     * @param key extra key
     * @param value extra value
     */
    void onChatExtraChanged(IMChatKey chatKey, String key, String value);
}
