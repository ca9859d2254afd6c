/*
 * Tracks recently used chats in an Android LruCache whose values are just the key's string form,
 * so only the key order matters. When a chat falls out, a listener hears about it on the IM
 * thread, except for one pinned constant chat that is put straight back.
 */
package app.chatlist;

import android.util.LruCache;

import sg.bigo.sdk.message.IMChatKey;

import app.chat.database.ImThreads;
import app.log.LogFacade;
import app.log.LogFacadeLite;

public class LruChatCache {

    public final LruCache<IMChatKey, String> cache;
    public ChatRemovalListener listener;

    public LruChatCache(int maxSize, final ChatRemovalListener listener) {
        cache = new LruCache<IMChatKey, String>(maxSize) {

            // Called on a cache miss, so every get inserts the key if absent and makes it most
            // recently used.
            @Override
            protected String create(IMChatKey key) {
                return key.toString();
            }

            @Override
            protected void entryRemoved(boolean evicted, IMChatKey key, String oldValue, String newValue) {
                // Fires for evictions and explicit removals (newValue null) but not when a put
                // replaces an existing value.
                if ((evicted || newValue == null) && key != null) {
                    onChatRemoved(key);
                }
            }
        };
        setListener(listener);
    }

    public void setListener(ChatRemovalListener listener) {
        this.listener = listener;
    }

    public IMChatKey constantChat = null;

    /**
     * 设置常驻对话，被移除时会重新加入缓存
     */
    public void setConstantChat(IMChatKey chatKey) {
        LogFacadeLite.info("imsdk-message", "LruChat#setConstantChat:" + chatKey);
        constantChat = chatKey;
        // A null or zero-id chat is stored but never touched, and isConstantChat reports false for
        // it.
        if (constantChat != null && constantChat.getChatId() != 0) {
            touchChat(constantChat);
        }
    }

    public boolean isConstantChat(IMChatKey chat) {
        // Reference comparison: true only for the very object last passed to setConstantChat.
        return (chat == null || chat.getChatId() == 0) ? false : chat == constantChat;
    }

    public void touchChat(final IMChatKey chatKey) {
        LogFacade.debug("imsdk-message", "LruChat#use chatKey:" + chatKey);
        if (chatKey == null || chatKey.getChatId() == 0) {
            return;
        }
        // The cache is only read on the IM thread, so a touch from any thread is posted there.
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                cache.get(chatKey);
            }
        });
    }

    public final void onChatRemoved(final IMChatKey chatKey) {
        LogFacade.debug("imsdk-message", "LruChat#onRemoved, chatKey:" + chatKey + ", constant chatKey:" + constantChat);
        // Compared by equality, so any key equal to the one passed to setConstantChat counts. A
        // removed constant chat is re-added at once and the listener is not told.
        if (constantChat != null && constantChat.equals(chatKey)) {
            LogFacadeLite.error("imsdk-message", "LruChat#onRemoved, remove constant chat.");
            touchChat(constantChat);
            return;
        }
        if (listener != null) {
            ImThreads.runOnImThread(new Runnable() {
                @Override
                public void run() {
                    listener.onChatRemoved(chatKey);
                }
            });
        }
    }

    public interface ChatRemovalListener {
        void onChatRemoved(IMChatKey chatKey);
    }

}
