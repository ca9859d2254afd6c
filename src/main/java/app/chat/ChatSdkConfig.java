package app.chat;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.annotation.Nullable;
import androidx.annotation.Size;

import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.datatype.ChatItem;
import sg.bigo.sdk.message.service.IServiceMessageManager;

/**
 * Configuration the host subclasses and passes to MessageSdk.initialize, supplying listeners,
 * storage type, batch size and debug flag.
 */
public abstract class ChatSdkConfig extends ContextWrapper {
    public ChatSdkConfig(Context context) {
        super(context);
    }

    @Nullable
    public abstract BatchMessageListener getSyncListener();

    @Nullable
    public abstract SessionCallback getSessionCallback();

    /**
     * Defaults to 2 unless a subclass overrides it.
     */
    public int getRetryLimit(){return 2;}

    public abstract int getStorageType();

    @Nullable
    public abstract IServiceMessageManager getMessageHandler();

    /**
     * Implementations must return a value from 1 to 100.
     */
    @Size(min = 1L, max = 100L)
    public abstract byte getBatchLimit();

    public abstract boolean isDebugEnabled();

    public int getDefaultMode() {
        return 0;
    }

    /**
     * Turns stored messages into the app's message subclasses; the SDK default keeps them as they
     * are.
     */
    public BigoMessage.MessageCopier getMessageCopier() {
        return BigoMessage.DEFAULT_CREATOR;
    }

    /**
     * Turns stored chats into the app's chat item subclasses; the SDK default keeps them as they
     * are.
     */
    public ChatItem.ChatItemCreator getChatItemCreator() {
        return ChatItem.DEFAULT_CREATOR;
    }
}
