package app.chat;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.Size;

import core.ContextBase;
import sg.bigo.sdk.message.service.IServiceMessageManager;

/**
 * Configuration the host subclasses and passes to MessageSdk.initialize, supplying listeners,
 * storage type, batch size and debug flag.
 */
public abstract class ChatSdkConfig extends ContextBase {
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
}
