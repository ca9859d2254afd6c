/*
 * Acts as the single entry point through which the app reads and changes IM chats and messages,
 * backed by one process-wide ChatManager that initInstance creates. Most changing methods post
 * their work to the IM thread with ImThreads.runOnImThread. They write the database through
 * DatabaseUtils first and mirror the change into the ChatCache held in store when that write
 * reports success. chatState tracks which chat is open, whether it is visible and whether its
 * history is loading, and store is linked to it at construction. Removals also call revoke
 * methods, which purge the UploadManager queue and the service message manager. Long key or
 * message lists are written in batches of 100.
 */
package app.chatlist;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.SystemClock;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import app.chat.MessageSdk;
import app.chat.MessageListenerHub;
import app.chat.database.DatabaseUtils;
import app.chat.database.ImThreads;
import app.chat.database.MessageUtils;
import core.ChatSettings;
import app.db.DbWrapper;
import app.db.MessageDbManager;
import app.log.LogFacade;
import app.log.LogFacadeLite;
import app.message.db.ImInitializer;
import app.util7.AppContext;
import app.util7.EmptyUtils;
import message.ipc.IpcHelper;
import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.datatype.ChatItem;
import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.datatype.BigoReadMessage;
import sg.bigo.sdk.message.datatype.SimpleMessage;
import sg.bigo.sdk.message.service.IServiceMessageManager;

/**
 * @title IM消息的统一管理入口
 */
public class ChatManager extends ContextWrapper {

    /**
     * Null until initInstance runs. It is volatile so the double-checked reads in getInstance and
     * initInstance see a fully constructed manager.
     */
    public static volatile ChatManager instance;
    /**
     * Guards creation in initInstance. getInstance takes it only to write its diagnostic log.
     */
    public static final Object lock = new Object();

    /**
     * Never creates the manager: callers before initInstance get null, and outside release builds
     * the missing instance is logged.
     */
    public static ChatManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null && !AppContext.isRelease()) {
                    LogFacade.info("imsdk-message", "ChatManager#instance, ChatManager instance is not created!");
                }
            }
        }

        return instance;
    }

    /**
     * Double-checked locking makes creation and ImInitializer.init run once even under concurrent
     * calls. The manager wraps the application context, not the context passed in.
     */
    public static void initInstance(@NonNull Context ctx) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ChatManager(ctx.getApplicationContext());
                    ImInitializer.init();
                }
            }
        }
    }

    /**
     * Holds the cached chats and messages plus the current uid; the database writes below keep
     * this in-memory copy in step.
     */
    public final ChatCache store;
    /**
     * State of the chat that is currently open: its ChatItem, its visibility and its
     * history-loading flag.
     */
    public final ChatState chatState;
    /**
     * Owns the pending upload queue: sendMessage asks it to upload first, and the revoke methods
     * purge entries from it.
     */
    public final UploadManager notifier;

    /**
     * The uid is set from a posted runnable, not here. Until that runs, getCurrentUid returns
     * whatever ChatCache starts with.
     */
    public ChatManager(@NonNull Context base) {
        super(base);
        store = new ChatCache();
        chatState = new ChatState();
        notifier = new UploadManager();
        store.setChatCreator(chatState);

        IpcHelper.postRunnable(new Runnable() {
            @Override
            public void run() {
                long myUid = IpcHelper.getUid();
                store.setCurrentUid(myUid);
            }
        });
    }

    /**
     * Only the current chat carries a loading flag, so calls for any other key are ignored and
     * leave chatState untouched.
     */
    public final void setChatLoading(IMChatKey key, boolean loading) {
        if (chatState.getChatKey().equals(key)) {
            chatState.setLoadingMessages(loading);
        }
    }

    /**
     * Drops every queued upload, then asks the service message manager, when one is configured, to
     * clear its cache. A failure there is logged, not thrown, and the local queue stays cleared.
     */
    public final void revokeAllMessages() {
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                notifier.clearQueue();

                IServiceMessageManager manager = ChatSettings.getServiceMessageManager();
                if (manager != null) {
                    try {
                        manager.clearCache();
                    } catch (Exception e) {
                        LogFacadeLite.errorWithThrowable("imsdk-message", "ChatManager#revokeAllMsg error", e);
                    }
                }
            }
        });
    }

    /**
     * Removes the given messages from the upload queue and from the service manager by their
     * sendSeq values. An empty or null list does nothing.
     */
    public final void revokeMessages(final List<BigoMessage> messages) {
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                if (!EmptyUtils.isEmpty(messages)) {
                    notifier.removeMessages(messages);

                    IServiceMessageManager manager = ChatSettings.getServiceMessageManager();
                    if (manager != null) {
                        // The array is sized to the whole list and a null message keeps its slot
                        // as 0, so for [m1, null, m3] the manager gets [m1.sendSeq, 0,
                        // m3.sendSeq].
                        long[] seqIds = new long[messages.size()];
                        for (int i = 0; i < messages.size(); ++i) {
                            BigoMessage msg = messages.get(i);
                            if (msg != null) {
                                seqIds[i] = msg.sendSeq;
                            } else {
                                seqIds[i] = 0L;
                            }
                        }

                        try {
                            manager.removeBySendSeqs(seqIds);
                        } catch (Exception e) {
                            LogFacadeLite.errorWithThrowable("imsdk-message", "ChatManager#revokeMsgs error.", e);
                        }
                    }
                }
            }
        });
    }

    /**
     * Follows the same pattern as revokeMessages, keyed by chat: entries leave the upload queue
     * and the service manager by IMChatKey.
     */
    public final void revokeChatMessages(final List<IMChatKey> chatKeys) {
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                if (!EmptyUtils.isEmpty(chatKeys)) {
                    notifier.removeChats(chatKeys);

                    IServiceMessageManager manager = ChatSettings.getServiceMessageManager();
                    if (manager != null) {
                        // Copies the list into an array in order; a null key stays null at its
                        // index.
                        IMChatKey[] chat = new IMChatKey[chatKeys.size()];
                        for (int i = 0; i < chat.length; ++i) {
                            IMChatKey item = chatKeys.get(i);
                            if (item != null) {
                                chat[i] = item;
                            } else {
                                chat[i] = null;
                            }
                        }

                        try {
                            manager.removeChats(chat);
                        } catch (Exception e) {
                            LogFacadeLite.errorWithThrowable("imsdk-message", "ChatManager#revokeChatMsgs error.", e);
                        }
                    }
                }
            }
        });
    }

    public long getCurrentUid() {
        return store.getCurrentUid();
    }

    /**
     * Posted so the uid changes on the IM thread. An equal uid is skipped, so setCurrentUid is not
     * called again for the same account.
     */
    public void onUidChanged(final long uid) {
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                if (getCurrentUid() != uid) {
                    store.setCurrentUid(uid);
                }
            }
        });
    }

    /**
     * Runs store.rePrepare on the IM thread; the caller does not wait for it.
     */
    public void reloadAllChats() {
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                store.rePrepare();
            }
        });
    }

    public void addChangeListener(MessageTag tag) {
        store.setListener(tag);
    }

    /**
     * Read from ChatSettings on every call, so loadFirstPageMessage always uses the current
     * setting.
     */
    public byte getPageSize() {
        return ChatSettings.getPageSize();
    }

    /**
     * Returns early, without posting, when chatState.matchesChatKey accepts the key and
     * visibility. Otherwise, on the IM thread, it swaps the current ChatItem and stores the key in
     * the cache. If the chat changed, it leaves the old chat and loads the new one.
     */
    public void updateChatVisibility(IMChatKey chatKey, boolean visible, byte chatType) {
        if (chatState.matchesChatKey(chatKey, visible)) {
            return;
        }

        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                // Copy taken before any change below; it holds the previous chat key and loading
                // flag used in the comparison further down.
                final ChatState newState = chatState.clone();

                // A null key or chat id 0 means no chat is open, which is represented by
                // ChatItem.EMPTY_CHAT.
                if (chatKey != null && chatKey.getChatId() != 0) {
                    ChatItem found = store.getChatItem(chatKey);
                    // A chat not yet cached is built from a bare ChatItem carrying only the id and
                    // the given type, passed through the SDK's chat item factory.
                    if (found == null) {
                        ChatItem base = new ChatItem();
                        base.chatId = chatKey.getChatId();
                        base.chatType = chatType;
                        found = MessageSdk.getChatItemFactory().create(base);
                    }
                    chatState.setChatItem(found);
                } else {
                    chatState.setChatItem(ChatItem.EMPTY_CHAT);
                }

                store.setCurrentChatKey(chatKey);
                chatState.setVisible(visible);
                // Carries the loading flag over from the copy taken before the chat item changed.
                chatState.setLoadingMessages(newState.isLoadingMessages());

                // 之前的会话ID和新的会话ID不相同
                if (!newState.getChatKey().equals(chatState.getChatKey())) {
                    // The previously open chat is told it was left only if it was a real chat,
                    // with an id other than 0.
                    if (newState.getChatKey().getChatId() != 0L) {
                        store.onChatLeft(newState.getChatKey());
                    }

                    // The first page is loaded only for a newly opened, visible, real chat. Hiding
                    // a chat or reopening the same one does not reload it.
                    if (chatState.getChatKey().getChatId() != 0L && chatState.isVisible()) {
                        loadFirstPageMessage(chatState.getChatKey());
                    }
                }

                // Every visible real chat, new or not, has its unread state cleared through
                // clearChatMessages with a one-key list.
                if (chatState.getChatKey().getChatId() != 0L && chatState.isVisible()) {
                    List<IMChatKey> chatKeys = new ArrayList<>();
                    chatKeys.add(chatKey);

                    clearChatMessages(false, chatKeys);
                }
            }
        });
    }

    /**
     * True only for a non-null key with a chat id other than 0 that equals the current chat key
     * while that chat is visible.
     */
    public boolean isActiveChat(IMChatKey key) {
        return key != null && key.getChatId() != 0L
                && chatState.getChatKey().equals(key) && chatState.isVisible();
    }

    public ChatItem getCurrentChat() {
        return chatState.getChatItem();
    }

    /**
     * Delegates to the cache on the IM thread; no database write happens here.
     */
    public void markPendingAsFailed() {
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                store.markPendingAsFailed();
            }
        });
    }

    /**
     * Pushes time and status changes into the cache only. internalSendMessage uses it to publish a
     * failed send.
     */
    public void dispatchSimpleMessages(final List<SimpleMessage> simpleMsgs) {
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                store.updateMessageTimeAndStatus(simpleMsgs);
            }
        });
    }

    /**
     * Updates the cache only. updateMessageReadStatus writes the database itself before reaching
     * the same store call.
     */
    public void updateReadStatus(final List<SimpleMessage> simpleMsgs) {
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                store.updateReadStatus(simpleMsgs);
            }
        });
    }

    /**
     * A null or empty map is dropped on the caller's thread, so nothing is posted for it.
     */
    public void notifyMessagesReceived(final Map<IMChatKey, List<BigoMessage>> messages) {
        if (messages != null && messages.size() > 0) {
            ImThreads.runOnImThread(new Runnable() {
                @Override
                public void run() {
                    store.addReceiveMessages(messages);
                }
            });
        }
    }

    public void notifyReadMessages(final List<BigoReadMessage> readMsgs) {
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                store.putReadMessages(readMsgs);
            }
        });
    }

    public void notifyChatTypeChanged(final IMChatKey chatKey, final byte newChatType, final long oldMsgId) {
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                store.updateMessageChatType(chatKey, newChatType, oldMsgId);
            }
        });
    }

    public void notifySendSeqUpdated(final IMChatKey chatKey, final long msgId, final long newSendSeq) {
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                store.updateMessageSendSeq(chatKey, msgId, newSendSeq);
            }
        });
    }

    /**
     * Stores a message without sending it. It fills sendSeq, uid and time when they are unset and
     * inserts a row if the message has no id. It adds the message to the cache unless it is older
     * than the chat's first cached message.
     */
    public void saveMessage(@NonNull final BigoMessage message) {
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                // The message is checked on the IM thread, so a null message or chat id 0 only
                // produces a log, never an exception for the caller.
                if (message == null) {
                    LogFacadeLite.error("imsdk-message", "ChatManager#saveMessage error. message is null.");
                    return;
                }

                if (message.chatId == 0) {
                    LogFacadeLite.error("imsdk-message", "ChatManager#saveMessage error. chatId is 0.");
                    return;
                }

                // A sendSeq of 0 means unassigned; IpcHelper supplies the next sequence number.
                if (message.sendSeq == 0) {
                    message.sendSeq = IpcHelper.getNextSendSeq();
                }

                if (message.uid == 0) {
                    message.uid = getCurrentUid();
                }

                final ChatItem chat = store.getChatItem(new IMChatKey(message.chatId, message.chatType));
                // A missing time is taken from IpcHelper but kept after the chat's last message.
                // With a last message at 1000, a send time of 990 gives 1001, while a send time of
                // 1005 gives 1005.
                if (message.time <= 0) {
                    final long offsetTime = IpcHelper.getMessageSendTime();

                    if (chat != null && chat.getLastMessage() != null) {
                        if (offsetTime > chat.getLastMessage().time) {
                            message.time = offsetTime;
                        } else {
                            message.time = chat.getLastMessage().time + 1;
                        }
                    } else {
                        message.time = offsetTime;
                    }
                }

                message.content = MessageUtils.stripNullChars(message.content);

                // An id of 0 or less means there is no row yet. createMessage returns the new id,
                // and a result still 0 or less is logged as a failure below.
                if (message.id <= 0) {
                    message.id = DatabaseUtils.createMessage(MessageSdk.getContext(), getCurrentUid(), message);
                }

                // The message enters the cache only if it is not older than the chat's first
                // cached message. With that message at time 500, a message at 400 stays in the
                // database only.
                if (message.id > 0) {
                    long last = 0L;
                    if (chat != null && chat.getFirstMessage() != null) {
                        last = chat.getFirstMessage().time;
                    }

                    if (message.time < last) {
                        return;
                    }

                    store.addSavedMessage(message, false);
                } else {
                    LogFacadeLite.error("imsdk-message", "ChatManager#saveMessage error. message.id is " + message.id);
                }
            }
        });
    }

    /**
     * Unlike saveMessage, it checks neither chat id nor time. It sets status 1, persists the
     * message if needed, adds it to the cache as sent, and then either queues an upload or sends
     * directly.
     */
    public void sendMessage(@NonNull final BigoMessage message, final byte addition) {
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                if (message == null) {
                    LogFacadeLite.error("imsdk-message", "ChatManager#sendMessage error. message is null.");
                    return;
                }

                if (message.sendSeq == 0) {
                    message.sendSeq = IpcHelper.getNextSendSeq();
                }

                if (message.uid == 0) {
                    message.uid = getCurrentUid();
                }

                // Set before the insert, so a newly created row is written with status 1.
                message.status = 1;
                message.content = MessageUtils.stripNullChars(message.content);

                if (message.id <= 0) {
                    message.id = DatabaseUtils.createMessage(MessageSdk.getContext(), getCurrentUid(), message);
                }

                if (message.id > 0) {
                    store.addSavedMessage(message, true);

                    // 先做上传操作
                    if (notifier.uploadMessage(message, addition)) {
                        LogFacadeLite.info("imsdk-message", "ChatManager#sendMessage do upload. message.senseq is " + message.sendSeq);
                    } else {
                        // 不需要先上传，直接发送即可
                        internalSendMessage(message, addition);
                    }
                } else {
                    LogFacadeLite.error("imsdk-message", "ChatManager#sendMessage error. message.id is " + message.id);
                }
            }
        });
    }

    /**
     * Hands the message to the service manager. A missing manager, a false result or an exception
     * all count as a failed send. The row is then rewritten to status 4, and if that write
     * succeeds a status 4 SimpleMessage is pushed to the cache.
     */
    public void internalSendMessage(@NonNull final BigoMessage message, final byte addition) {
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                boolean send = false;
                try {
                    if (ChatSettings.getServiceMessageManager() != null) {
                        send = ChatSettings.getServiceMessageManager().sendMessage(message, addition);
                    }
                } catch (Exception e) {
                    LogFacadeLite.errorWithThrowable("imsdk-message", "ChatManager#internalSendMessage error.", e);
                }

                if (!send) {
                    List<Long> ids = new ArrayList<>();
                    ids.add(message.id);

                    // 发送失败，状态置为4
                    if (DatabaseUtils.updateMessageStatus(MessageSdk.getContext(), MessageSdk.getCurrentUserId(), ids, (byte) 4)) {
                        SimpleMessage msg = new SimpleMessage();
                        msg.chatId = message.chatId;
                        msg.chatType = message.chatType;
                        msg.msgId = message.id;
                        msg.time = message.time;
                        msg.status = 4;

                        List<SimpleMessage> list = new ArrayList<>();
                        list.add(msg);

                        // Routed through dispatchSimpleMessages, so the cache update takes the
                        // same path as status changes from elsewhere.
                        dispatchSimpleMessages(list);
                    }
                }
            }
        });
    }

    /**
     * Clears unread counts in the database, then in the cache. With clearAll the whole account is
     * cleared in one call. Otherwise keys are written in batches of at most 100, and a batch
     * reaches the cache only when its database write succeeds.
     */
    public void clearChatMessages(final boolean clearAll, final List<IMChatKey> chatKeys) {
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                if (clearAll) {
                    if (DatabaseUtils.clearAllUnread(MessageSdk.getContext(), getCurrentUid())) {
                        store.clearChatUnread(clearAll, chatKeys);
                    }
                } else {
                    List<IMChatKey> keys = new ArrayList<>();
                    int count = chatKeys.size();
                    for (int i = 0; i < count; ++i) {
                        keys.add(chatKeys.get(i));
                        // Flushes at 100 keys or at the last key, so 250 keys give batches of 100,
                        // 100 and 50. An empty list never enters the loop and writes nothing.
                        if (i == count - 1 || keys.size() == 100) {
                            if (DatabaseUtils.clearUnread(MessageDbManager.getDatabase(getCurrentUid()),
                                    getCurrentUid(), keys)) {
                                store.clearChatUnread(clearAll, keys);
                            }
                            // Cleared after both calls, so each batch starts empty.
                            keys.clear();
                        }
                    }
                }
            }
        });
    }

    /**
     * Writes only the status column, then mirrors the same value into the cache if the update
     * reported success.
     */
    public void updateMessageStatus(final IMChatKey chatKey, final long msgId, final byte status) {
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                final ContentValues values = new ContentValues();
                values.put("status", status);

                final boolean result = DatabaseUtils.updateMessage(MessageSdk.getContext(),
                        getCurrentUid(), msgId, values);
                if (result) {
                    store.updateMessageStatus(chatKey, msgId, status);
                }
            }
        });
    }

    public void updateMessageReadStatus(final IMChatKey chatKey, final long msgId, final int status) {
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                // One timestamp serves both the database row and the SimpleMessage sent to the
                // cache, so the two agree.
                final long time = IpcHelper.getMessageSendTime();

                final boolean result = DatabaseUtils.updateMessageReadStatus(MessageSdk.getContext(),
                        getCurrentUid(), msgId, status, time);
                if (result) {
                    final SimpleMessage item = new SimpleMessage();
                    item.chatId = chatKey.getChatId();
                    item.chatType = chatKey.getChatType();
                    item.msgId = msgId;
                    // The int status is narrowed to a byte for SimpleMessage, so values outside
                    // -128..127 wrap.
                    item.status = (byte) status;
                    item.time = time;

                    final List<SimpleMessage> msgs = new ArrayList<>();
                    msgs.add(item);

                    store.updateReadStatus(msgs);
                }
            }
        });
    }

    /**
     * Null messages and ids of 0 or less return at once on the caller's thread, because there is
     * no row to update. Content is stripped before posting, so the caller's object changes
     * immediately.
     */
    public void updateMessage(BigoMessage message) {
        if (message == null) {
            return;
        }

        if (message.id <= 0) {
            return;
        }

        message.content = MessageUtils.stripNullChars(message.content);

        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                // Writes every column from genAllContentValues, not just the changed ones.
                final ContentValues values = message.genAllContentValues();
                final boolean result = DatabaseUtils.updateMessage(MessageSdk.getContext(), getCurrentUid(), message.id, values);
                if (result) {
                    store.updateMessage(message);
                }
            }
        });
    }

    /**
     * Only chats already in the cache are updated. The chat's old show level and the level judged
     * for the new type go with the database write.
     */
    public void updateChatType(final IMChatKey chatKey, final int chatType) {
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                final ChatItem chatItem = store.getChatItem(chatKey);
                if (chatItem == null) {
                    // 取消更新
                    return;
                }

                final boolean result = DatabaseUtils.updateChatType(getCurrentUid(), chatKey, chatType,
                        chatItem.showLevel(), store.judgeShowLevelByType(chatKey, (byte) chatType));
                if (result) {
                    store.updateChatType(chatKey, chatType);
                }
            }
        });
    }

    /**
     * Looks the chat up in the cache, then in the database, and gives up if neither has it. The
     * show level is judged from value as passed, while the null-stripped value is what the
     * database and cache store.
     */
    public void updateChatExtra(final IMChatKey chatKey, final String name, final String value) {
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                final String strippedValue = MessageUtils.stripNullChars(value);
                ChatItem chatItem = store.getChatItem(chatKey);
                if (chatItem == null) {
                    chatItem = DatabaseUtils.queryChatChecked(MessageSdk.getContext(), getCurrentUid(), chatKey);
                    if (chatItem == null) {
                        // 取消更新
                        return;
                    }
                }

                final int oldShowLevel = chatItem.showLevel();
                final int newShowLevel = store.judgeExtraShowLevel(chatKey, name, value);
                final boolean result = DatabaseUtils.updateChatExtraData(MessageSdk.getContext(), getCurrentUid(),
                        chatKey, name, strippedValue, oldShowLevel, newShowLevel);
                if (result) {
                    store.updateChatExtraData(chatKey, name, strippedValue, oldShowLevel, newShowLevel);
                }
            }
        });
    }

    /**
     * With deleteAll, it revokes queued uploads and the service cache and deletes every message
     * row, clearing the cache only if that delete succeeds. Otherwise the given messages are
     * revoked and deleted in batches of 100, and each batch leaves the cache only when its delete
     * succeeds.
     */
    public void deleteMessages(final boolean deleteAll, @NonNull final List<BigoMessage> messages) {
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                if (deleteAll) {
                    // 删除全部消息
                    revokeAllMessages();
                    // 删除数据库记录
                    if (DatabaseUtils.deleteAllMessages(MessageSdk.getContext(), getCurrentUid())) {
                        store.clearCache();
                    }
                } else {
                    // An empty list is rejected only when deleteAll is false.
                    if (messages == null || messages.isEmpty()) {
                        LogFacadeLite.error("imsdk-message", "ChatManager#deleteMessages messages is empty.");
                        return;
                    }

                    // 删除部分消息
                    revokeMessages(messages);

                    List<BigoMessage> msgs = new ArrayList<>();
                    int count = messages.size();
                    for (int i = 0; i < count; ++i) {
                        msgs.add(messages.get(i));
                        // Uses the same batching as clearChatMessages, so 101 messages are deleted
                        // as 100 and then 1.
                        if (i == count - 1 || msgs.size() == 100) {
                            if (DatabaseUtils.deleteMessages(MessageSdk.getContext(), getCurrentUid(), msgs)) {
                                store.deleteMessages(msgs);
                            }
                            msgs.clear();
                        }
                    }
                }
            }
        });
    }

    /**
     * Deletes the messages of chats but keeps the chats themselves. It mirrors deleteMessages,
     * keyed by IMChatKey.
     */
    public void clearMessageByChats(final boolean clearAll, final List<IMChatKey> chatKeys) {
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                if (clearAll) {
                    // 删除全部聊天的消息
                    revokeAllMessages();
                    // 删除数据库记录
                    if (DatabaseUtils.deleteAllMessages(MessageSdk.getContext(), getCurrentUid())) {
                        store.clearCache();
                    }
                } else {
                    if (chatKeys == null || chatKeys.isEmpty()) {
                        LogFacadeLite.error("imsdk-message", "ChatManager#clearMessageByChats chatKeys is empty.");
                        return;
                    }

                    revokeChatMessages(chatKeys);

                    List<IMChatKey> keys = new ArrayList<>();
                    int count = chatKeys.size();
                    for (int i = 0; i < count; ++i) {
                        keys.add(chatKeys.get(i));
                        if (i == count - 1 || keys.size() == 100) {
                            if (DatabaseUtils.deleteChatMessages(MessageSdk.getContext(), getCurrentUid(), keys)) {
                                store.deleteMessageByChats(keys);
                            }
                            keys.clear();
                        }
                    }
                }
            }
        });
    }

    /**
     * Removes chats outright. The results of the database calls are not checked here, so the cache
     * is reset or trimmed whether or not the delete succeeded.
     */
    public void deleteChats(final boolean deleteAll, List<IMChatKey> chatKeys) {
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                if (deleteAll) {
                    // 撤回所有聊天的消息
                    revokeAllMessages();
                    // 删除全部聊天
                    DatabaseUtils.deleteAllChats(MessageSdk.getContext(), getCurrentUid());
                    store.resetCache();
                } else {
                    if (chatKeys == null || chatKeys.isEmpty()) {
                        LogFacadeLite.error("imsdk-message", "ChatManager#deleteChats chatKeys is empty.");
                        return;
                    }

                    revokeChatMessages(chatKeys);
                    // 删除部分聊天
                    DatabaseUtils.deleteChats(MessageSdk.getContext(), getCurrentUid(), chatKeys);
                    store.deleteChats(chatKeys);
                }
            }
        });
    }

    /**
     * Uses cached messages when they fill a page; otherwise it loads only the shortfall from the
     * database with reset set. With a page size of 20 and 7 cached messages, it asks loadMessages
     * for 13.
     */
    public void loadFirstPageMessage(final IMChatKey chatKey) {
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                // The DEFAULT_CREATOR copier sets the element type returned from the cache. A null
                // result counts as 0 messages.
                List<BigoMessage> messages = store.getChatMessages(chatKey, BigoMessage.DEFAULT_CREATOR);
                int count = 0;
                if (messages != null) {
                    count = messages.size();
                }

                LogFacadeLite.info("imsdk-message", "ChatManager#loadFirstPageMessage chatKey=" + chatKey + ", count=" + count);

                if (count >= getPageSize()) {
                    // A full page goes straight to the listeners without touching the database.
                    MessageListenerHub.getInstance().onChatMessagesAppended(chatKey, messages);
                } else {
                    int limit = getPageSize() - count;
                    // The limit lies between 1 and the byte page size, so the cast keeps its
                    // value.
                    loadMessages(chatKey, (byte) limit, true);
                }
            }
        });
    }

    /**
     * Reads history older than the chat's first cached message from the database, repairs status
     * values on the loaded rows, and hands the page to the cache; reset is passed through to
     * addHistoryMessages.
     */
    public final void loadMessages(final IMChatKey chatKey, final byte limit, final boolean reset) {
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                // 数据准备开始
                setChatLoading(chatKey, true);

                // time and id stay 0 when the chat is not cached or has no messages, and that is
                // the anchor queryHistoryMessages gets on a first load.
                long time = 0L;
                long id = 0L;
                final ChatItem chat = store.getChatItem(chatKey);
                if (chat != null) {
                    BigoMessage first = chat.getFirstMessage();
                    if (first != null) {
                        time = first.time;
                        id = first.id;
                    }
                }

                LogFacadeLite.info("imsdk-message", "ChatManager#loadMessages chatKey=" + chatKey + ", limit=" + limit + ", time=" + time);

                // Uses elapsed realtime for the timing log because it is monotonic and unaffected
                // by wall-clock changes.
                final long start = SystemClock.elapsedRealtime();

                List<BigoMessage> msgs = DatabaseUtils.queryHistoryMessages(MessageSdk.getContext(), MessageSdk.getCurrentUserId(),
                        chatKey, time, id, limit);

                // A HashSet collects the rows to write back. A message that is both status 12 and
                // in the read-status result is written once, as far as BigoMessage equality treats
                // the two as the same.
                HashSet<BigoMessage> updateMsgs = new HashSet<>();
                List<BigoMessage> remoteReadMsgs = new ArrayList<>();
                if (!EmptyUtils.isEmpty(msgs)) {
                    // 状态为12的消息改回11，并记录待写回数据库
                    for (BigoMessage message : msgs) {
                        if (message.status == 12) {
                            message.status = 11;
                            updateMsgs.add(message);
                        }
                    }

                    // Read status is queried only when rows were loaded, and its result joins the
                    // write-back set.
                    remoteReadMsgs = DatabaseUtils.queryMsgReadStatus(MessageDbManager.getDatabase(getCurrentUid()),
                            getCurrentUid(), msgs);
                }

                if (!EmptyUtils.isEmpty(remoteReadMsgs)) {
                    updateMsgs.addAll(remoteReadMsgs);
                }

                // One batch write covers every repaired row before the page reaches the cache.
                if (!EmptyUtils.isEmpty(updateMsgs)) {
                    DatabaseUtils.updateMessages(MessageDbManager.getDatabase(getCurrentUid()),
                            getCurrentUid(), updateMsgs);
                }

                final long diff = SystemClock.elapsedRealtime() - start;

                LogFacadeLite.info("imsdk-message", "ChatManager#loadMessages use time=" + diff);

                // 数据准备完毕
                setChatLoading(chatKey, false);
                // The loading flag is cleared first, so it is already false when
                // addHistoryMessages runs.
                store.addHistoryMessages(chatKey, msgs, reset);
            }
        });
    }

    /**
     * Works like loadMessages with reset false, plus a log line.
     */
    public void loadPrePageMessages(IMChatKey chatKey, byte limit) {
        LogFacadeLite.info("imsdk-message", "ChatManager#loadPrePageMessages chatKey=" + chatKey + ", limit=" + limit);
        loadMessages(chatKey, limit, false);
    }

    /**
     * Returns false for any chat other than the current one, even if a load for that chat is
     * running.
     */
    public boolean isLoadingHistoryMessages(IMChatKey chatKey) {
        if (chatState.getChatKey().equals(chatKey)) {
           return chatState.isLoadingMessages();
        }
        return false;
    }

    public ChatItem getChatItem(IMChatKey chatKey) {
        return store.getChatItem(chatKey);
    }

    /**
     * showLevel is annotated as -1 to 9 but not checked here, unlike in getUnreadCount.
     */
    public List<ChatItem> getChatsByShowLevel(@IntRange(from = -1L, to = 9L) int showLevel) {
        return store.getChatItems(showLevel);
    }

    /**
     * A show level outside -1 to 9 logs an error and returns 0 instead of reaching the cache.
     * Otherwise the count comes from store.getChatCount.
     */
    public int getUnreadCount(@IntRange(from = -1L, to = 9L) int showLevel) {
        int count = 0;
        if (showLevel >= -1
                && showLevel <= 9) {
            count = store.getChatCount(showLevel);
        } else {
            LogFacadeLite.error("imsdk-message", "ChatManager#getUnread, showLevel=" + showLevel + ".");
        }

        return count;
    }

    /**
     * The copier sets which BigoMessage subtype the cached messages are returned as.
     */
    public <T extends BigoMessage> List<T> getMessages(IMChatKey key, @NonNull BigoMessage.MessageCopier<T> creator) {
        return store.getChatMessages(key, creator);
    }

    /**
     * Passes the database and uid to store.upgradeInit on the caller's thread, without posting.
     */
    public void bindDatabase(DbWrapper db, long myUid) {
        store.upgradeInit(db, myUid);
    }

}
