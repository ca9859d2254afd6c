package app.chatlist;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.chat.MessageListenerHub;
import app.chat.MessageSdk;
import app.chat.database.DatabaseUtils;
import app.db.DbWrapper;
import app.db.MessageDbManager;
import app.log.LogFacadeLite;
import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.datatype.BigoReadMessage;
import sg.bigo.sdk.message.datatype.ChatItem;
import sg.bigo.sdk.message.datatype.SimpleMessage;

/**
 * ChatManager's in-memory store: every chat of the signed-in account (from the chats table) with
 * its last message, and the loaded messages of recently opened chats. Changes are written to the
 * chats table here and announced through MessageListenerHub. ChatManager calls it on the IM thread;
 * the getters may be called from other threads, so all state is guarded by this object.
 */
public class ChatCache implements LruChatCache.ChatRemovalListener {

    /**
     * One chat row change for DatabaseUtils: unread added, new chat type (-1 keeps it), show level
     * move, and the new last message (null keeps it).
     */
    public static class ChatItemDeltaVars {
        public IMChatKey chatKey;
        public int unreadDelta;
        public int chatType = -1;
        public int oldShowLevel;
        public int newShowLevel;
        public BigoMessage lastMsg;

        public ChatItemDeltaVars(IMChatKey chatKey, int showLevel) {
            this.chatKey = chatKey;
            this.oldShowLevel = showLevel;
            this.newShowLevel = showLevel;
        }
    }

    /**
     * Chats whose loaded messages are kept; older ones are dropped and reloaded when reopened.
     */
    public static final int CACHED_CHAT_COUNT = 20;

    public static final Comparator<BigoMessage> MESSAGE_ORDER = new Comparator<BigoMessage>() {
        @Override
        public int compare(BigoMessage a, BigoMessage b) {
            if (a.time != b.time) {
                return a.time < b.time ? -1 : 1;
            }
            return Long.compare(a.id, b.id);
        }
    };

    public long currentUid;
    public DbWrapper db;
    public ExtraCallback chatCreator;
    public MessageTag listener;
    public IMChatKey currentChatKey;
    public final Map<IMChatKey, ChatItem> chats = new LinkedHashMap<>();
    public final Map<IMChatKey, List<BigoMessage>> messages = new HashMap<>();
    public final LruChatCache lruChats = new LruChatCache(CACHED_CHAT_COUNT, this);

    public void setChatCreator(ExtraCallback creator) {
        chatCreator = creator;
    }

    public void setListener(MessageTag tag) {
        listener = tag;
    }

    public synchronized long getCurrentUid() {
        return currentUid;
    }

    /**
     * A new account drops everything cached and loads its chats.
     */
    public void setCurrentUid(long uid) {
        synchronized (this) {
            if (uid == currentUid && db != null) {
                return;
            }
            currentUid = uid;
            db = uid != 0 ? MessageDbManager.getDatabase(uid) : null;
        }
        rePrepare();
    }

    /**
     * Called when the database is opened or upgraded for the account.
     */
    public void upgradeInit(DbWrapper database, long uid) {
        synchronized (this) {
            currentUid = uid;
            db = database;
        }
        rePrepare();
    }

    /**
     * Reloads all chats of the account, with their last messages, from the database.
     */
    public void rePrepare() {
        synchronized (this) {
            chats.clear();
            messages.clear();
            if (db != null) {
                Map<IMChatKey, BigoMessage> lastMessages = DatabaseUtils.queryLastMessages(db, null);
                for (ChatItem chat : DatabaseUtils.queryNonEntranceChats(db)) {
                    IMChatKey key = new IMChatKey(chat.chatId, chat.chatType);
                    chat.setLastMessage(lastMessages.get(key));
                    chats.put(key, chat);
                }
            }
            LogFacadeLite.info("imsdk-message", "ChatCache#rePrepare uid=" + currentUid + ", chats=" + chats.size());
        }
        MessageListenerHub.getInstance().onAllChatsChanged();
    }

    public synchronized ChatItem getChatItem(IMChatKey chatKey) {
        return chatKey == null ? null : chats.get(chatKey);
    }

    /**
     * Chats of one show level (-1: all), newest first.
     */
    public synchronized List<ChatItem> getChatItems(int showLevel) {
        List<ChatItem> result = new ArrayList<>();
        for (ChatItem chat : chats.values()) {
            if (showLevel == ChatItem.LEVEL_ALL || chat.showLevel() == showLevel) {
                result.add(chat);
            }
        }
        Collections.sort(result, new Comparator<ChatItem>() {
            @Override
            public int compare(ChatItem a, ChatItem b) {
                return Long.compare(b.getOrderValue(), a.getOrderValue());
            }
        });
        return result;
    }

    /**
     * The unread messages of the chats of one show level (-1: all).
     */
    public synchronized int getChatCount(int showLevel) {
        int count = 0;
        for (ChatItem chat : chats.values()) {
            if (showLevel == ChatItem.LEVEL_ALL || chat.showLevel() == showLevel) {
                count += chat.unread;
            }
        }
        return count;
    }

    public synchronized <T extends BigoMessage> List<T> getChatMessages(IMChatKey chatKey, BigoMessage.MessageCopier<T> creator) {
        List<T> result = new ArrayList<>();
        List<BigoMessage> list = messages.get(chatKey);
        if (list != null) {
            for (BigoMessage msg : list) {
                result.add(creator.copy(msg));
            }
        }
        return result;
    }

    public void setCurrentChatKey(IMChatKey chatKey) {
        synchronized (this) {
            currentChatKey = chatKey;
        }
        lruChats.setConstantChat(chatKey);
    }

    public void onChatLeft(IMChatKey chatKey) {
        lruChats.touchChat(chatKey);
    }

    /**
     * Evicted from the recently used chats: its loaded messages are dropped, the chat stays.
     */
    @Override
    public synchronized void onChatRemoved(IMChatKey chatKey) {
        if (!chatKey.equals(currentChatKey)) {
            messages.remove(chatKey);
        }
    }

    // ------------------------------------------------------------------ messages added

    /**
     * A message the user sent (sending true) or saved locally, already in the messages table.
     */
    public void addSavedMessage(BigoMessage message, boolean sending) {
        IMChatKey key = new IMChatKey(message.chatId, message.chatType);
        List<BigoMessage> added = new ArrayList<>();
        added.add(message);
        synchronized (this) {
            appendMessages(key, added);
            ChatItem chat = chats.get(key);
            if (chat == null) {
                chat = DatabaseUtils.createChat(MessageSdk.getContext(), currentUid, key, message);
                if (chat == null) {
                    return;
                }
                chats.put(key, chat);
            } else if (isNewer(message, chat.getLastMessage())) {
                ChatItemDeltaVars vars = new ChatItemDeltaVars(key, chat.showLevel());
                vars.lastMsg = message;
                DatabaseUtils.updateChatOrderTime(currentUid, vars);
            }
            setLast(chat, message);
        }
        lruChats.touchChat(key);
        // A message saved without sending reaches the listeners as onMessagesFailed: the chat's
        // listener shows it from there and keeps a saved constellation-bell message to send later.
        if (sending) {
            MessageListenerHub.getInstance().onMessagesSending(added);
        } else {
            MessageListenerHub.getInstance().onMessagesFailed(added);
        }
    }

    /**
     * New messages from the server, already in the messages table: each chat is created or gets its
     * unread count and last message moved on.
     */
    public void addReceiveMessages(Map<IMChatKey, List<BigoMessage>> received) {
        Map<IMChatKey, List<BigoMessage>> msgMap = InterceptorChain.getInstance().interceptNotify(received);
        if (msgMap == null || msgMap.isEmpty()) {
            return;
        }
        Map<IMChatKey, BigoMessage> unreadChanged = new HashMap<>();
        synchronized (this) {
            for (Map.Entry<IMChatKey, List<BigoMessage>> entry : msgMap.entrySet()) {
                IMChatKey key = entry.getKey();
                List<BigoMessage> list = new ArrayList<>(entry.getValue());
                if (list.isEmpty()) {
                    continue;
                }
                Collections.sort(list, MESSAGE_ORDER);
                BigoMessage last = list.get(list.size() - 1);
                int unread = 0;
                for (BigoMessage msg : list) {
                    if (msg.isUnread() && msg.showUnread()) {
                        unread++;
                    }
                }
                if (messages.containsKey(key)) {
                    appendMessages(key, list);
                }
                ChatItem chat = chats.get(key);
                if (chat == null) {
                    chat = DatabaseUtils.createChat(MessageSdk.getContext(), currentUid, key, last);
                    if (chat == null) {
                        continue;
                    }
                    chats.put(key, chat);
                }
                ChatItemDeltaVars vars = new ChatItemDeltaVars(key, chat.showLevel());
                vars.unreadDelta = unread;
                if (isNewer(last, chat.getLastMessage())) {
                    vars.lastMsg = last;
                    setLast(chat, last);
                }
                if (DatabaseUtils.updateChatForNewMessage(currentUid, vars) > 0) {
                    chat.unread += unread;
                }
                if (unread > 0) {
                    unreadChanged.put(key, chat.getLastMessage());
                }
            }
        }
        MessageListenerHub.getInstance().onMessagesCached(msgMap);
        if (!unreadChanged.isEmpty()) {
            MessageListenerHub.getInstance().onChatUnreadChanged(unreadChanged);
        }
    }

    /**
     * A page of history from the database (oldest first): the first page when reset is true, else
     * the page before the loaded messages.
     */
    public void addHistoryMessages(IMChatKey chatKey, List<BigoMessage> history, boolean reset) {
        List<BigoMessage> page = history != null ? history : new ArrayList<BigoMessage>();
        synchronized (this) {
            List<BigoMessage> list = messages.get(chatKey);
            if (list == null) {
                list = new ArrayList<>();
                messages.put(chatKey, list);
            }
            for (BigoMessage msg : page) {
                if (!list.contains(msg)) {
                    list.add(msg);
                }
            }
            Collections.sort(list, MESSAGE_ORDER);
            ChatItem chat = chats.get(chatKey);
            if (chat != null && !list.isEmpty()) {
                chat.setFirstMessage(list.get(0));
                chat.setSizeOfMsg(list.size());
            }
        }
        lruChats.touchChat(chatKey);
        if (reset) {
            MessageListenerHub.getInstance().onChatMessagesAppended(chatKey, page);
        } else {
            MessageListenerHub.getInstance().onChatMessagesLoaded(chatKey, page);
        }
    }

    // ------------------------------------------------------------------ messages changed

    /**
     * Status and time changes of sent messages: 3 is sent, 4 and the rejections are failures.
     */
    public void updateMessageTimeAndStatus(List<SimpleMessage> simpleMessages) {
        List<BigoMessage> failed = new ArrayList<>();
        List<BigoMessage> sent = new ArrayList<>();
        List<BigoMessage> updated = new ArrayList<>();
        synchronized (this) {
            for (SimpleMessage sm : simpleMessages) {
                BigoMessage msg = findMessage(new IMChatKey(sm.chatId, sm.chatType), sm.msgId);
                if (msg == null) {
                    continue;
                }
                msg.status = sm.status;
                if (sm.time > 0) {
                    msg.time = sm.time;
                }
                if (sm.status == BigoMessage.STATUS_ACK) {
                    sent.add(msg);
                } else if (isFailed(sm.status)) {
                    failed.add(msg);
                } else {
                    updated.add(msg);
                }
            }
        }
        for (BigoMessage msg : sent) {
            MessageListenerHub.getInstance().onMessageSent(msg);
        }
        if (!failed.isEmpty()) {
            MessageListenerHub.getInstance().onMessagesFailed(failed);
        }
        if (!updated.isEmpty()) {
            MessageListenerHub.getInstance().onMessagesUpdated(updated);
        }
    }

    /**
     * Sends that were still pending when the service went away count as failed.
     */
    public void markPendingAsFailed() {
        List<BigoMessage> pending = new ArrayList<>();
        List<Long> ids = new ArrayList<>();
        synchronized (this) {
            for (List<BigoMessage> list : messages.values()) {
                for (BigoMessage msg : list) {
                    if (msg.uid == currentUid && (msg.status == BigoMessage.STATUS_WAITING
                            || msg.status == BigoMessage.STATUS_SENDING || msg.status == BigoMessage.STATUS_UPLOADING
                            || msg.status == BigoMessage.STATUS_UPLOAD_WAITING)) {
                        pending.add(msg);
                        ids.add(msg.id);
                    }
                }
            }
        }
        if (pending.isEmpty()) {
            return;
        }
        if (DatabaseUtils.updateMessageStatus(MessageSdk.getContext(), currentUid, ids, BigoMessage.STATUS_FAILED)) {
            for (BigoMessage msg : pending) {
                msg.status = BigoMessage.STATUS_FAILED;
            }
            MessageListenerHub.getInstance().onMessagesFailed(pending);
        }
    }

    public void updateReadStatus(List<SimpleMessage> simpleMessages) {
        List<BigoMessage> read = new ArrayList<>();
        synchronized (this) {
            for (SimpleMessage sm : simpleMessages) {
                BigoMessage msg = findMessage(new IMChatKey(sm.chatId, sm.chatType), sm.msgId);
                if (msg != null) {
                    msg.readStatus = sm.status;
                    msg.sendReadTime = sm.time;
                    read.add(msg);
                }
            }
        }
        if (!read.isEmpty()) {
            MessageListenerHub.getInstance().onMessagesRead(read);
        }
    }

    /**
     * Read receipts from the peer: my messages of that chat up to the receipt's send seq are read.
     */
    public void putReadMessages(List<BigoReadMessage> readMessages) {
        List<BigoMessage> read = new ArrayList<>();
        synchronized (this) {
            for (BigoReadMessage receipt : readMessages) {
                List<BigoMessage> list = messages.get(new IMChatKey(receipt.chatId, receipt.chatType));
                if (list == null) {
                    continue;
                }
                long readSeq = receipt.getReadMessageSendSeq();
                for (BigoMessage msg : list) {
                    if (msg.uid == currentUid && msg.sendSeq <= readSeq && msg.readStatus != BigoMessage.READ_STATUS_READ) {
                        msg.readStatus = BigoMessage.READ_STATUS_READ;
                        read.add(msg);
                    }
                }
            }
        }
        if (!read.isEmpty()) {
            MessageListenerHub.getInstance().onMessagesRead(read);
        }
    }

    public void updateMessageStatus(IMChatKey chatKey, long msgId, byte status) {
        BigoMessage msg;
        synchronized (this) {
            msg = findMessage(chatKey, msgId);
            if (msg == null) {
                return;
            }
            msg.status = status;
        }
        List<BigoMessage> list = new ArrayList<>();
        list.add(msg);
        MessageListenerHub.getInstance().onMessagesUpdated(list);
    }

    public void updateMessage(BigoMessage message) {
        synchronized (this) {
            BigoMessage cached = findMessage(new IMChatKey(message.chatId, message.chatType), message.id);
            if (cached == null) {
                return;
            }
            if (cached != message && !cached.copyFrom(message)) {
                List<BigoMessage> list = messages.get(new IMChatKey(message.chatId, message.chatType));
                list.set(list.indexOf(cached), message);
            }
        }
        MessageListenerHub.getInstance().onMessageUpdated(message);
    }

    /**
     * A message moved to another chat type (a stranger chat became a one-to-one chat).
     */
    public void updateMessageChatType(IMChatKey chatKey, byte newChatType, long msgId) {
        BigoMessage msg;
        synchronized (this) {
            msg = findMessage(chatKey, msgId);
            if (msg == null) {
                return;
            }
            messages.get(chatKey).remove(msg);
            msg.chatType = newChatType;
            appendMessages(new IMChatKey(chatKey.getChatId(), newChatType), Collections.singletonList(msg));
        }
        MessageListenerHub.getInstance().onMessageUpdated(msg);
    }

    public void updateMessageSendSeq(IMChatKey chatKey, long msgId, long newSendSeq) {
        BigoMessage msg;
        synchronized (this) {
            msg = findMessage(chatKey, msgId);
            if (msg == null) {
                return;
            }
            msg.sendSeq = newSendSeq;
        }
        MessageListenerHub.getInstance().onMessageUpdated(msg);
    }

    // ------------------------------------------------------------------ chats changed

    public void updateChatType(IMChatKey chatKey, int chatType) {
        synchronized (this) {
            ChatItem chat = chats.remove(chatKey);
            if (chat == null) {
                return;
            }
            chat.chatType = (byte) chatType;
            chats.put(new IMChatKey(chatKey.getChatId(), (byte) chatType), chat);
            notifyChatChanged(chat);
        }
        MessageListenerHub.getInstance().onChatStatusChanged(chatKey, chatType);
    }

    /**
     * The show level the chat would have with the given type.
     */
    public int judgeShowLevelByType(IMChatKey chatKey, byte chatType) {
        ChatItem probe = new ChatItem();
        probe.chatId = chatKey.getChatId();
        probe.chatType = chatType;
        ChatItem chat = getChatItem(chatKey);
        if (chat != null) {
            probe.extraData.copyFrom(chat.extraData);
        }
        return MessageSdk.getChatItemFactory().create(probe).showLevel();
    }

    /**
     * The show level the chat would have with the given extra value.
     */
    public int judgeExtraShowLevel(IMChatKey chatKey, String name, String value) {
        ChatItem chat = getChatItem(chatKey);
        ChatItem probe = new ChatItem(chat);
        probe.chatId = chatKey.getChatId();
        probe.chatType = chatKey.getChatType();
        probe.extraData.putValue(name, value);
        return MessageSdk.getChatItemFactory().create(probe).showLevel();
    }

    public void updateChatExtraData(IMChatKey chatKey, String name, String value, int oldShowLevel, int newShowLevel) {
        synchronized (this) {
            ChatItem chat = chats.get(chatKey);
            if (chat == null) {
                return;
            }
            chat.extraData.putValue(name, value);
            if (oldShowLevel != newShowLevel) {
                chat.setDBShowLevel(newShowLevel);
            }
            notifyChatChanged(chat);
        }
        MessageListenerHub.getInstance().onChatExtraChanged(chatKey, name, value);
    }

    public void clearChatUnread(boolean all, List<IMChatKey> chatKeys) {
        Map<IMChatKey, BigoMessage> changed = new HashMap<>();
        synchronized (this) {
            for (Map.Entry<IMChatKey, ChatItem> entry : chats.entrySet()) {
                if ((all || chatKeys.contains(entry.getKey())) && entry.getValue().unread != 0) {
                    entry.getValue().unread = 0;
                    changed.put(entry.getKey(), entry.getValue().getLastMessage());
                }
            }
        }
        if (!changed.isEmpty()) {
            MessageListenerHub.getInstance().onChatUnreadChanged(changed);
        }
    }

    // ------------------------------------------------------------------ removals

    public void deleteMessages(List<BigoMessage> deleted) {
        List<IMChatKey> lastChanged = new ArrayList<>();
        synchronized (this) {
            for (BigoMessage msg : deleted) {
                IMChatKey key = new IMChatKey(msg.chatId, msg.chatType);
                List<BigoMessage> list = messages.get(key);
                if (list != null) {
                    list.remove(msg);
                }
                ChatItem chat = chats.get(key);
                if (chat != null && msg.equals(chat.getLastMessage()) && !lastChanged.contains(key)) {
                    lastChanged.add(key);
                }
            }
            refreshLastMessages(lastChanged);
        }
        MessageListenerHub.getInstance().onMessagesDeleted(new ArrayList<>(deleted));
    }

    public void deleteMessageByChats(List<IMChatKey> chatKeys) {
        synchronized (this) {
            for (IMChatKey key : chatKeys) {
                messages.remove(key);
                ChatItem chat = chats.get(key);
                if (chat != null) {
                    chat.setLastMessage(null);
                    chat.setFirstMessage(null);
                    chat.setSizeOfMsg(0);
                    notifyChatChanged(chat);
                }
            }
        }
        MessageListenerHub.getInstance().onChatsCleared(false, new ArrayList<>(chatKeys));
    }

    /**
     * All messages are gone; the chats stay, empty.
     */
    public void clearCache() {
        List<IMChatKey> keys;
        synchronized (this) {
            messages.clear();
            for (ChatItem chat : chats.values()) {
                chat.setLastMessage(null);
                chat.setFirstMessage(null);
                chat.setSizeOfMsg(0);
            }
            keys = new ArrayList<>(chats.keySet());
        }
        MessageListenerHub.getInstance().onChatsCleared(true, keys);
    }

    public void deleteChats(List<IMChatKey> chatKeys) {
        List<IMChatKey> removed = new ArrayList<>();
        synchronized (this) {
            for (IMChatKey key : chatKeys) {
                messages.remove(key);
                if (chats.remove(key) != null) {
                    removed.add(key);
                }
            }
        }
        MessageListenerHub.getInstance().onChatsDeleted(removed);
        MessageListenerHub.getInstance().onChatsRemoved(false, removed);
    }

    /**
     * All chats are gone.
     */
    public void resetCache() {
        List<IMChatKey> removed;
        synchronized (this) {
            removed = new ArrayList<>(chats.keySet());
            chats.clear();
            messages.clear();
        }
        MessageListenerHub.getInstance().onChatsRemoved(true, removed);
        MessageListenerHub.getInstance().onAllChatsChanged();
    }

    // ------------------------------------------------------------------ helpers (hold the lock)

    public void appendMessages(IMChatKey key, List<BigoMessage> added) {
        List<BigoMessage> list = messages.get(key);
        if (list == null) {
            list = new ArrayList<>();
            messages.put(key, list);
        }
        for (BigoMessage msg : added) {
            int index = list.indexOf(msg);
            if (index >= 0) {
                list.set(index, msg);
            } else {
                list.add(msg);
            }
        }
        Collections.sort(list, MESSAGE_ORDER);
    }

    /**
     * The cached message with this row id; a key with chat id 0 searches every chat.
     */
    public BigoMessage findMessage(IMChatKey key, long msgId) {
        for (Map.Entry<IMChatKey, List<BigoMessage>> entry : messages.entrySet()) {
            if (key.getChatId() != 0 && !entry.getKey().equals(key)) {
                continue;
            }
            for (BigoMessage msg : entry.getValue()) {
                if (msg.id == msgId) {
                    return msg;
                }
            }
        }
        return null;
    }

    /**
     * 4 and 7 are failures, and so are the server's rejections (9, 10, 13 to 29, 34 and up).
     */
    public static boolean isFailed(byte status) {
        switch (status) {
            case BigoMessage.STATUS_FAILED:
            case BigoMessage.STATUS_UPLOAD_FAIL:
            case BigoMessage.STATUS_REJECT_NOT_FRIEND:
            case BigoMessage.STATUS_REJECT_BLACKLIST:
                return true;
            default:
                return status >= BigoMessage.STATUS_REJECT_U_NOT_FOLLOW_OTHER && status < BigoMessage.STATUS_UPLOAD_WAITING
                        || status >= BigoMessage.STATUE_CONTENT_EXCEED_LIMIT;
        }
    }

    public static boolean isNewer(BigoMessage msg, BigoMessage last) {
        return last == null || MESSAGE_ORDER.compare(msg, last) >= 0;
    }

    public void setLast(ChatItem chat, BigoMessage last) {
        chat.setLastMessage(last);
        chat.setDBLastMsgId(last.id);
        chat.setDBLastMsgTime(last.time);
        notifyChatChanged(chat);
    }

    /**
     * Re-reads the last message of chats whose last message was deleted.
     */
    public void refreshLastMessages(List<IMChatKey> keys) {
        if (keys.isEmpty() || db == null) {
            return;
        }
        Map<IMChatKey, BigoMessage> lastMessages = DatabaseUtils.queryLastMessages(db, keys);
        for (IMChatKey key : keys) {
            ChatItem chat = chats.get(key);
            BigoMessage last = lastMessages.get(key);
            ChatItemDeltaVars vars = new ChatItemDeltaVars(key, chat.showLevel());
            vars.lastMsg = last;
            DatabaseUtils.updateChatOrderTime(currentUid, vars);
            chat.setLastMessage(last);
            chat.setDBLastMsgId(last != null ? last.id : 0L);
            chat.setDBLastMsgTime(last != null ? last.time : 0L);
            notifyChatChanged(chat);
        }
    }

    public void notifyChatChanged(ChatItem chat) {
        if (chatCreator != null) {
            chatCreator.updateChatItem(chat);
        }
    }
}
