package app.chatlist;

import sg.bigo.sdk.message.datatype.ChatItem;

/**
 * Told by the chat cache whenever a cached chat item is replaced or changed, so a holder of the
 * current chat (ChatState) keeps the fresh item.
 */
public interface ExtraCallback {
    void updateChatItem(ChatItem chat);
}
