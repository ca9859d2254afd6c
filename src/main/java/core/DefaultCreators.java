package core;

import app.chat.ChatSdkConfig;
import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.datatype.ChatItem;

/**
 * The factories that turn SDK messages and chat items into the app's subclasses: the config's own
 * when the SDK is initialized, else the SDK defaults.
 */
public final class DefaultCreators {

    public static BigoMessage.MessageCopier messageCreator() {
        ChatSdkConfig config = ChatSettings.config;
        BigoMessage.MessageCopier copier = config != null ? config.getMessageCopier() : null;
        return copier != null ? copier : BigoMessage.DEFAULT_CREATOR;
    }

    public static ChatItem.ChatItemCreator chatItemCreator() {
        ChatSdkConfig config = ChatSettings.config;
        ChatItem.ChatItemCreator creator = config != null ? config.getChatItemCreator() : null;
        return creator != null ? creator : ChatItem.DEFAULT_CREATOR;
    }
}
