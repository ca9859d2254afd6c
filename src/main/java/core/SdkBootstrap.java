package core;

import app.chat.ChatSdkConfig;
import app.chatlist.ChatManager;

/**
 * Starts the message SDK in the main process: the settings first, then the ChatManager engine,
 * whose creation runs ImInitializer.
 */
public final class SdkBootstrap {

    public static void init(ChatSdkConfig config) {
        ChatSettings.init(config);
        ChatManager.initInstance(config);
    }
}
