/*
 * Empty implementation of every MessageListener callback, so a listener can extend it and override
 * only the events it needs. Each body ignores its arguments.
 */
package app.chat;

import java.util.List;
import java.util.Map;

import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.datatype.BigoMessage;

/**
 * Not abstract, so an instance can be registered as it is; it then receives every event and does
 * nothing with any of them.
 */
public class MessageListenerAdapter implements MessageListener {
    @Override
    public void onMessagesSending(List<BigoMessage> messages) {

    }

    @Override
    public void onMessagesFailed(List<BigoMessage> messages) {

    }

    @Override
    public void onMessageSent(BigoMessage messages) {

    }

    @Override
    public void onMessagesAdded(List<BigoMessage> chatMessages) {

    }

    @Override
    public void onMessagesDeleted(List<BigoMessage> messages) {

    }

    @Override
    public void onMessagesCached(Map<IMChatKey, List<BigoMessage>> chatMessages) {

    }

    @Override
    public void onMessagesUpdated(List<BigoMessage> messages) {

    }

    @Override
    public void onMessageUpdated(BigoMessage message) {

    }

    @Override
    public void onMessagesRead(List<BigoMessage> messages) {

    }

    @Override
    public void onMessagesRecalled(List<BigoMessage> messages) {

    }

    @Override
    public void onChatMessagesLoaded(IMChatKey chatKey, List<BigoMessage> messages) {

    }

    @Override
    public void onChatMessagesAppended(IMChatKey chatId, List<BigoMessage> messages) {

    }

    @Override
    public void onSyncCompleted() {

    }

    /**
     * onChatsCleared and onChatsRemoved both carry the all-chats flag, while onChatsDeleted gets
     * only the list of keys.
     */
    @Override
    public void onChatsCleared(boolean bClearAll, List<IMChatKey> clearedChats) {

    }

    @Override
    public void onChatsDeleted(List<IMChatKey> deletedChats) {

    }

    @Override
    public void onChatsRemoved(boolean bClearAll, List<IMChatKey> deletedChats) {

    }

    @Override
    public void onChatUnreadChanged(Map<IMChatKey,BigoMessage> chatItemMap) {

    }

    @Override
    public void onAllChatsChanged() {

    }

    /**
     * The int here is the interface's changeStatus value, whatever the parameter is called; an
     * override should treat it as the status change.
     */
    @Override
    public void onChatStatusChanged(IMChatKey chatId,int chatType) {

    }

    @Override
    public void onChatExtraChanged(IMChatKey chatId,String key, String value) {

    }
}
