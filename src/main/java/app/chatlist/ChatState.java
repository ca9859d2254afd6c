package app.chatlist;

import androidx.annotation.NonNull;

import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.datatype.ChatItem;

public class ChatState implements ExtraCallback {


    public ChatState() {

    }

    /**
     * Whether messages are loading for this chat
     */
    public boolean loadingMessages = false;
    /**
     * Starts as EMPTY_CHAT rather than null. setChatItem can still store null, and getChatItem
     * then replaces it.
     */
    public ChatItem chatItem = ChatItem.EMPTY_CHAT;
    /**
     * Whether this chat is visible
     */
    public boolean visible;

    public final void ensureChatItem() {
        if (chatItem == null) {
            chatItem = ChatItem.EMPTY_CHAT;
        }
    }

    /**
     * Replaces the item only when the chat ids match; a null item or one for another chat is
     * ignored.
     */
    public void updateChatItem(ChatItem newChat) {
        if (newChat != null) {
            ChatItem oldChat = chatItem;
            if (oldChat != null && oldChat.chatId == newChat.chatId) {
                chatItem = newChat;
            }
        }
    }

    /**
     * The copy is shallow: the clone shares the same chat item object.
     */
    @Override
    public ChatState clone() {
        ChatState state = new ChatState();
        state.setChatItem(chatItem);
        state.setLoadingMessages(loadingMessages);
        state.setVisible(visible);
        return state;
    }

    /**
     * A zero chat id matches whatever the visibility; any other id also needs the visible flag to
     * match. chatKey must not be null.
     */
    public boolean matchesChatKey(IMChatKey chatKey, boolean visible) {
        IMChatKey selfChatKey = getChatKey();
        return chatKey.equals(selfChatKey) &&
                (chatKey.getChatId() == 0 || visible == this.visible);
    }

    /**
     * Builds a new key on every call, so compare keys with equals.
     */
    public IMChatKey getChatKey() {
        return new IMChatKey(getChatItem().chatId, getChatItem().chatType);
    }

    /**
     * @param loadingMessages Whether messages are loading for this chat
     */
    public void setLoadingMessages(boolean loadingMessages) {
        this.loadingMessages = loadingMessages;
    }

    /**
     * @return Whether messages are loading for this chat
     */
    public boolean isLoadingMessages() {
        return loadingMessages;
    }

    public void setChatItem(ChatItem chatItem) {
        this.chatItem = chatItem;
    }

    @NonNull
    public ChatItem getChatItem() {
        ensureChatItem();
        return chatItem;
    }

    /**
     * @param visible Whether this chat is visible
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * @return Whether this chat is visible
     */
    public boolean isVisible() {
        return visible;
    }


}
