package core;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.chat.BatchMessageListener;
import app.chat.ChatSdkConfig;
import app.chat.SessionCallback;
import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.datatype.ChatItem;
import sg.bigo.sdk.message.service.IServiceMessageManager;

/**
 * The message SDK's settings, read from the ChatSdkConfig handed to MessageSdk.initialize (through
 * SdkBootstrap). Until then the SDK counts as not initialized.
 */
public final class ChatSettings {

    public static final ChatSettings INSTANCE = new ChatSettings();

    public static volatile ChatSdkConfig config;

    /**
     * The sync listener is asked once, at init, since the config may build a new one per call.
     */
    public volatile BatchMessageListener syncListener = BatchMessageListener.NOOP;

    public static ChatSettings getInstance() {
        return INSTANCE;
    }

    public static void init(ChatSdkConfig sdkConfig) {
        config = sdkConfig;
        BatchMessageListener listener = sdkConfig.getSyncListener();
        INSTANCE.syncListener = listener != null ? listener : BatchMessageListener.NOOP;
    }

    public static boolean isInitialized() {
        return config != null;
    }

    /**
     * Messages read per page of chat history: the config's batch limit.
     */
    public static byte getPageSize() {
        return config != null ? config.getBatchLimit() : 20;
    }

    public static IServiceMessageManager getServiceMessageManager() {
        return config != null ? config.getMessageHandler() : null;
    }

    /**
     * Uploads the files of picture, voice and video messages before they are sent.
     */
    public static SessionCallback getFileUploader() {
        return config != null ? config.getSessionCallback() : null;
    }

    /**
     * The message type kept apart as a chat's last special message: group signal messages.
     */
    public static byte getSpecialMessageType() {
        return BigoMessage.TYPE_GROUP_CHANGE_MEMBER;
    }

    public static int getMaxShowLevel() {
        return ChatItem.DEFAULT_SHOW_LEVEL;
    }

    /**
     * Whether a newly received message goes to the sync listener instead of the message table.
     */
    public boolean shouldIntercept(BigoMessage message) {
        return syncListener.isSupportedMessage(message);
    }

    /**
     * Hands the intercepted messages to the sync listener; true when it took them all.
     */
    public boolean handleInterceptedMessages(Map<IMChatKey, List<BigoMessage>> messages) {
        if (!syncListener.onBatchReceived(messages)) {
            return false;
        }
        List<BigoMessage> handled = new ArrayList<>();
        for (List<BigoMessage> list : messages.values()) {
            if (list != null) {
                handled.addAll(list);
            }
        }
        syncListener.onMessagesHandled(handled);
        return syncListener.canFinishBatch(messages);
    }
}
