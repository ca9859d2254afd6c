package app.chat.database;

import android.content.ContentProviderClient;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;
import androidx.annotation.WorkerThread;

import app.chat.MessageSdk;
import app.chatlist.ChatCache.ChatItemDeltaVars;
import android.util.Pair;
import app.db.DbWrapper;
import app.db.MessageDbManager;
import app.db3.ChatTable;
import app.db3.MessageTable;
import core.ChatSettings;
import app.log.LogFacadeLite;
import app.text3.ThreadLocalStringBuilder;
import app.util7.IoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.database.content.ChatProvider;
import sg.bigo.sdk.message.database.content.MessageProvider;
import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.datatype.BigoReadMessage;
import sg.bigo.sdk.message.datatype.ChatItem;
import sg.bigo.sdk.message.datatype.EntranceChatItem;

@WorkerThread
public class DatabaseUtils {

    public static ChatItem readChatItem(Cursor cursor) {
        long chatId = cursor.getLong(cursor.getColumnIndex("chatId"));
        int chatType = cursor.getInt(cursor.getColumnIndex("chatType"));
        ChatItem item;
        if (chatType == 5) {
            item = new EntranceChatItem((int) chatId);
        } else {
            item = new ChatItem();
        }
        item.chatId = chatId;
        item.chatType = (byte) chatType;
        item.draftContent = cursor.getString(cursor.getColumnIndex("draft_content"));

        long draftTime = cursor.getLong(cursor.getColumnIndex("draft_time"));
        item.draftTime = draftTime;
        item.unread = cursor.getInt(cursor.getColumnIndex("unread"));
        item.extraData.readFromCursor(cursor);

        return MessageSdk.getChatItemFactory().create(item);
    }

    public static BigoMessage readMessage(Cursor cursor) {
        return readMessageWithAlias(cursor, "");
    }

    public static BigoMessage readMessageWithAlias(Cursor cursor, String alias) {
        int msgType = cursor.getInt(cursor.getColumnIndex(MessageTable.aliasColumn("msg_type", alias)));
        BigoMessage msg = new BigoMessage((byte) msgType);

        msg.id = cursor.getLong(cursor.getColumnIndex(MessageTable.aliasColumn("_id", alias)));
        msg.chatId = cursor.getLong(cursor.getColumnIndex(MessageTable.aliasColumn("chat_id", alias)));
        int chatType = cursor.getInt(cursor.getColumnIndex(MessageTable.aliasColumn("chat_type", alias)));
        msg.chatType = (byte) chatType;
        msg.uid = cursor.getLong(cursor.getColumnIndex(MessageTable.aliasColumn("uid", alias)));
        msg.sendSeq = cursor.getLong(cursor.getColumnIndex(MessageTable.aliasColumn("send_seq", alias)));
        msg.serverSeq = cursor.getLong(cursor.getColumnIndex(MessageTable.aliasColumn("server_seq", alias)));
        msg.content = cursor.getString(cursor.getColumnIndex(MessageTable.aliasColumn("content", alias)));
        int status = cursor.getInt(cursor.getColumnIndex(MessageTable.aliasColumn("status", alias)));
        msg.status = (byte) status;
        msg.time = cursor.getLong(cursor.getColumnIndex(MessageTable.aliasColumn("time", alias)));
        int readStatus = cursor.getInt(cursor.getColumnIndex(MessageTable.aliasColumn("read_status", alias)));
        msg.readStatus = (byte) readStatus;
        msg.sendReadSeq = cursor.getLong(cursor.getColumnIndex(MessageTable.aliasColumn("send_read_seq", alias)));
        msg.sendReadTime = cursor.getLong(cursor.getColumnIndex(MessageTable.aliasColumn("send_read_time", alias)));
        msg.extraData.init(cursor, alias);

        return MessageSdk.getMessageFactory().copy(msg);
    }


    public static ContentProviderClient acquireProviderClient(
            @NonNull final Context context, @NonNull final Uri uri
    ) {
        try {
            final ContentProviderClient providerClient = context.getContentResolver()
                    .acquireContentProviderClient(uri);
            if (providerClient == null) {
                LogFacadeLite.error("imsdk-db",
                        "ensureProvider, Failed to acquire provider info for uri " + uri);
            }
            return providerClient;
        } catch (final Exception e) {
            LogFacadeLite.errorWithThrowable("imsdk-db", "ensureProvider error.", e);
            return null;
        }
    }

    public static List<ChatItem> queryNonEntranceChats(@NonNull DbWrapper db) {
        final long time = SystemClock.elapsedRealtime();
        final List<ChatItem> chatItems = new ArrayList<>();

        Cursor cursor = null;
        try {
            final String execSql = "SELECT * FROM chats WHERE chatType <> 3 AND chatType <> 5";
            cursor = db.rawQuery(execSql, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        ChatItem item = readChatItem(cursor);
                        if (item != null) {
                            ((List) chatItems).add(item);
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        LogFacadeLite.info("imsdk-db", "DatabaseUtils#queryAllNonEntranceChat: time cost = "
                + (SystemClock.elapsedRealtime() - time) + ", size = " + chatItems.size());

        return (List<ChatItem>) (List) chatItems;
    }

    public static Pair<List<EntranceChatItem>, List<ChatItem>> queryChatsAndEntrances(
            @NonNull DbWrapper db
    ) {
        final long time = SystemClock.elapsedRealtime();
        final List<ChatItem> chatItems = new ArrayList<>();
        final List<EntranceChatItem> entranceChatItems = new ArrayList<>();

        Cursor cursor = null;
        try {
            final String execSql = "SELECT * FROM chats";
            cursor = db.rawQuery(execSql, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        ChatItem item = readChatItem(cursor);
                        if (item != null) {
                            if (item.chatType == 5 && item instanceof EntranceChatItem) {
                                ((List) entranceChatItems).add((EntranceChatItem) item);
                            } else {
                                ((List) chatItems).add(item);
                            }
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        LogFacadeLite.error("imsdk-db", "DatabaseUtils#queryAllChatsAndEntrances: time cost = "
                + (SystemClock.elapsedRealtime() - time) + ", size = " + chatItems.size());

        return new Pair<>((List) entranceChatItems, (List) chatItems);
    }


    public static ChatItem queryChat(Context context, long uid,
                                       IMChatKey chatKey) {
        if (context == null) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#queryChat chat item error, context is null.");
            return null;
        }
        if (uid == 0) {
            LogFacadeLite.error("imsdk-db", "#queryChat error, uid is 0.");
            return null;
        }
        if (chatKey == null) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#queryChat error, chatId is null.");
            return null;
        }

        Uri uri = ChatProvider.getContentUri(uid);
        if (uri == null) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#queryChat error, uri is null.");
            return null;
        }

        ChatItem item = null;

        Cursor cursor = null;
        try {
            String chatKeySelection =
                    buildChatKeySelection("chats",
                            chatKey.getChatId(),
                            chatKey.getChatType()).toString();
            String sortOrder = "_id DESC LIMIT 1";
            cursor = context.getContentResolver().query(uri, null, chatKeySelection, null, sortOrder);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    item = readChatItem(cursor);
                }
                cursor.close();
            }
        } catch (Exception e) {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return item;
    }

    public static ChatItem queryChatChecked(Context context, long uid, IMChatKey chatKey) {
        if (context == null) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#queryChat chat item error, context is null.");
            return null;
        }
        if (uid == 0) {
            LogFacadeLite.error("imsdk-db", "#queryChat error, uid is 0.");
            return null;
        }
        if (chatKey != null && chatKey.getChatId() != 0) {
            return queryChat(context, uid, chatKey);
        }

        LogFacadeLite.error("imsdk-db", "DatabaseUtils#queryChat error, chatId is 0.");

        return null;
    }

    public static ChatItem createChat(Context context, long uid,
                                     IMChatKey chatKey, BigoMessage lastMsg) {
        if (context == null) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#create chat item error, context is null.");
            return null;
        }
        if (uid == 0) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#create chat item error, uid is 0.");
            return null;
        }
        if (chatKey == null || chatKey.getChatId() == 0) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#create error, chatId is 0.");
            return null;
        }

        ChatItem item = new ChatItem();
        item.chatId = chatKey.getChatId();
        item.chatType = lastMsg.chatType;
        item.setDBLastMsgId(lastMsg.id);
        item.setDBLastMsgTime(lastMsg.time);
        item = MessageSdk.getChatItemFactory().create(item);

        item.setDBShowLevel(item.showLevel());

        ContentValues values = new ContentValues();
        values.put("chatId", chatKey.getChatId());
        values.put("chatType", item.chatType);
        values.put(ChatTable.getShowLevelColumn(), item.showLevel());
        values.put(ChatTable.getExtraData6Column(), lastMsg.id);
        values.put(ChatTable.getExtraData7Column(), lastMsg.time);

        Uri contentUri = ChatProvider.getContentUri(uid);
        if (contentUri == null) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#create error, uri is null.");
            return null;
        }
        Uri resultUri = context.getContentResolver().insert(contentUri, values);
        if (resultUri == null) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#create error, resultUri is null.");
            return null;
        }

        long rowId = ContentUris.parseId(resultUri);
        LogFacadeLite.info("imsdk-db",
                "DatabaseUtils#create chat rowId=" + rowId + ", chatId=" + chatKey.getChatId()
                        + ", chatType=" + lastMsg.chatType);

        if (rowId <= 0) {
            return null;
        }

        return item;
    }


    @Nullable
    public static EntranceChatItem createEntrance(long uid, int sublevel) {
        final long startTime = SystemClock.elapsedRealtime();
        if (sublevel < 0 || sublevel > 9) {
            LogFacadeLite.error("imsdk-message",
                    "DatabaseUtils#createEntrance: error, " + "sublevel is not in bound, sublevel = " + sublevel);
            return null;
        }
        final DbWrapper db = MessageDbManager.getDatabase(uid);
        if (db == null) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#createEntrance: error, db is null.");
            return null;
        }
        final String sql = "SELECT * FROM chats WHERE extra_data5 = ? AND chatType <> 5 AND chatType <> 3 ORDER"
                + " BY max(draft_time, CAST(extra_data7 AS INTEGER)) DESC, chatId DESC LIMIT 1";
        ChatItem firstSubItem = null;
        Cursor cursor = null;
        db.beginTransaction();
        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(sublevel)});
            if (cursor != null && cursor.moveToFirst()) {
                firstSubItem = readChatItem(cursor);
            }
        } catch (Exception e) {
            LogFacadeLite.errorWithThrowable("imsdk-db",
                    "DatabaseUtils#createEntrance: query first sub item error.", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        long lastMsgTime = -1;
        long lastMsgId = -1;
        long extra8 = -1;
        long draftTime = 0;
        if (firstSubItem != null) {
            lastMsgTime = firstSubItem.getDBLastMsgTime();
            lastMsgId = firstSubItem.getDBLastMsgId();
            draftTime = firstSubItem.draftTime;
            extra8 = firstSubItem.chatId;
        }
        final int unread = queryShowLevelUnread(db, sublevel);
        final String insertSql = "INSERT INTO chats"
                + " (chatId, chatType, draft_time, unread, extra_data5, extra_data6, extra_data7, extra_data8)"
                + " values(?, ?, ?, ?, ?, ?, ?, ?)";
        final boolean success = db.execSql(
                insertSql,
                new Object[] {
                (long) sublevel,
                (byte) 5,
                draftTime,
                unread,
                sublevel,
                lastMsgId,
                lastMsgTime,
                extra8
        });
        if (!success) {
            db.endTransaction();
            return null;
        }
        db.setTransactionSuccessful();
        db.endTransaction();

        final ChatItem chatItem = MessageSdk.getChatItemFactory().create(new EntranceChatItem(sublevel));
        EntranceChatItem entrance = null;
        if (chatItem instanceof EntranceChatItem) {
            entrance = (EntranceChatItem) chatItem;
        } else {
            LogFacadeLite.error("imsdk-message", "DatabaseUtils#createEntrance: error, "
                    + "chatitem is null or not a entrance.");
            entrance = new EntranceChatItem(sublevel);
        }
        entrance.draftTime = draftTime;
        entrance.setDBLastMsgTime(lastMsgTime);
        entrance.setDBLastMsgId(lastMsgId);
        entrance.unread = unread;
        entrance.setDBShowLevel(sublevel - 1);
        entrance.setEmpty(firstSubItem == null);
        entrance.setDBFirstSubChatId(extra8);

        LogFacadeLite.info("imsdk-message", "DatabaseUtils#createEntrance: entrance = "
                + entrance
                + ", time cost = "
                + (SystemClock.elapsedRealtime() - startTime));

        return entrance;
    }

    public static int queryEntranceUnread(final long uid, final long showLevel) {
        int unread = 0;
        if (showLevel < 0 || showLevel > 9) {
            LogFacadeLite.error("imsdk-message", "DatabaseUtils#quertEntranceUnread: error, "
                    + "showLevel is not in bound, showLevel = " + showLevel);
            return unread;
        }
        final DbWrapper db = MessageDbManager.getDatabase(uid);
        if (db == null) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#quertEntranceUnread: error, db is null.");
            return unread;
        }
        return queryShowLevelUnread(db, showLevel);
    }

    public static int queryShowLevelUnread(final DbWrapper db, final long entranceChatId) {
        final long time = SystemClock.elapsedRealtime();
        int unread = 0;
        if (db == null) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#quertEntranceUnread: error, db is null.");
            return unread;
        }
        final String sql = "SELECT sum(unread) AS unread FROM chats"
                + " WHERE extra_data5"
                + " = ?" + " AND chatType <> 5" + " AND chatType <> 3";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(entranceChatId)});
            if (cursor != null && cursor.moveToFirst()) {
                unread = cursor.getInt(cursor.getColumnIndex("unread"));
            }
        } catch (Exception e) {
            LogFacadeLite.errorWithThrowable("imsdk-db",
                    "DatabaseUtils#queryShowLevelUnread: query first sub item error.", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        LogFacadeLite.info("imsdk-db",
                "DatabaseUtils#queryShowLevelUnread: time cost = " + (SystemClock.elapsedRealtime() - time));

        return unread;
    }

    public static boolean updateChat(Context context, long uid, IMChatKey chatKey,
                                  ContentValues values) {
        if (context == null) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#updateChat error, context is null.");
            return false;
        }
        if (uid == 0) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#updateChat error, uid is 0.");
            return false;
        }
        if (chatKey == null || chatKey.getChatId() == 0) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#updateChat error, chatid is 0.");
            return false;
        }

        if (values == null || values.size() <= 0) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#updateChat error, values is null or empty.");
            return false;
        }

        Uri uri = ChatProvider.getContentUriWithChat(uid, chatKey);
        if (uri == null) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#updateChat error, uri is null.");
            return false;
        }

        int rows = context.getContentResolver().update(uri, values, null, null);
        LogFacadeLite.info("imsdk-db", "DatabaseUtils#updateChat chats rows=" + rows);

        return (rows > 0);
    }

    public static boolean updateChatInDb(final DbWrapper db, long uid, IMChatKey chatKey,
                                  ContentValues values) {
        if (db == null) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#updateChat error, db is null.");
            return false;
        }
        if (uid == 0) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#updateChat error, uid is 0.");
            return false;
        }
        if (chatKey == null || chatKey.getChatId() == 0) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#updateChat error, chatid is 0.");
            return false;
        }

        if (values == null || values.size() <= 0) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#updateChat error, values is null or empty.");
            return false;
        }

        int rows = db.update(
                "chats",
                values,
                buildChatKeySelection("chats", chatKey.getChatId(), chatKey.getChatType()).toString(),
                null);
        LogFacadeLite.info("imsdk-db", "DatabaseUtils#updateChat chats rows=" + rows);


        return (rows > 0);
    }

    public static boolean updateChatType(long uid, IMChatKey chatKey,
                                         int chatType, int oldShowLevel, int newShowLevel) {
        boolean result = false;
        LogFacadeLite.info("imsdk-db",
                "DatabaseUtils#updateChatType, uid=" + uid + ", chatKey=" + chatKey
                        + ", chatType=" + chatType + ", oldShowLevel = " + oldShowLevel + ", newShowLevel = " + newShowLevel);

        DbWrapper db = MessageDbManager.getDatabase(uid);
        if (db == null) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#updateChatType error, db is null");
            return result;
        }

        ContentValues values = new ContentValues();
        values.put("chatType", chatType);
        values.put(ChatTable.getShowLevelColumn(), newShowLevel);
        db.beginTransaction();
        result = updateChatInDb(db, uid, chatKey, values);

        if (oldShowLevel != newShowLevel) {
            int returnRows = updateEntranceUnread(db, chatKey, oldShowLevel, newShowLevel);
            if (returnRows <= 0) {
                result = false;
            }
        }
        if (result) {
            db.setTransactionSuccessful();
        }
        db.endTransaction();
        return result;

    }

    public static boolean updateChatExtraData(Context context, long uid, IMChatKey chatKey,
                                     String key, String data, int oldShowLevel, int newShowLevel) {
        boolean result = false;
        LogFacadeLite.info("imsdk-db",
                "DatabaseUtils#updateChatExtraData, uid=" + uid + ", chatKey=" + chatKey
                        + ", extraKey=" + key + ", extraValue=" + data);

        DbWrapper db = MessageDbManager.getDatabase(uid);
        if (db == null) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#updateChatType error, db is null");
            return result;
        }

        ContentValues values = new ContentValues();
        values.put(key, data);
        values.put(ChatTable.getShowLevelColumn(), newShowLevel);
        db.beginTransaction();
        result = updateChat(context, uid, chatKey, values);

        if (oldShowLevel != newShowLevel) {
            int returnRows = updateEntranceUnread(db, chatKey, oldShowLevel, newShowLevel);
            if (returnRows <= 0) {
                result = false;
            }
        }
        if (result) {
            db.setTransactionSuccessful();
        }
        db.endTransaction();
        return result;
    }

    public static boolean clearAllUnread(Context context, long uid) {
        if (context == null) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#clearAllUnread error, context is null.");
            return false;
        }
        if (uid == 0) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#clearAllUnread error, uid is 0.");
            return false;
        }

        ContentValues values = new ContentValues();
        values.put("unread", 0);

        Uri uri = ChatProvider.getContentUri(uid);
        if (uri == null) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#clearAllUnread error, uri is null.");
            return false;
        }

        String where = "unread <> 0";
        int rows = context.getContentResolver().update(uri, values, where, null);
        LogFacadeLite.info("imsdk-db", "DatabaseUtils#clearAllUnread rows=" + rows);

        return (rows > 0);
    }

    public static boolean clearUnread(DbWrapper db, long uid, List<IMChatKey> chatKeys) {
        if (db == null) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#clearUnread error, db is null.");
            return false;
        }
        if (uid == 0) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#clearUnread error, uid is 0.");
            return false;
        }
        if (chatKeys == null || chatKeys.isEmpty()) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#clearUnread error, chatKeys is null or empty.");
            return false;
        }
        int rows = 0;

        db.beginTransaction();
        for (IMChatKey chatKey : chatKeys) {
            if (chatKey.getChatId() >= 0 && chatKey.getChatId() <= 9) {
                rows++;
                continue;
            }
            final String chatKeySelection = buildChatKeySelection("chats",
                    chatKey.getChatId(), chatKey.getChatType()).toString();

            String showLevelSql = ThreadLocalStringBuilder
                    .obtain()
                    .append("UPDATE chats set unread = (unread - (SELECT unread FROM chats WHERE (")
                    .append(chatKeySelection)
                    .append(" ))) WHERE chatId = (SELECT extra_data5 FROM chats WHERE (")
                    .append(chatKeySelection)
                    .append("))").toString();

            String unReadSql = ThreadLocalStringBuilder
                    .obtain()
                    .append("UPDATE chats set unread = 0  WHERE ")
                    .append(chatKeySelection).toString();

            if (db.execSql(showLevelSql.toString()) && db.execSql(unReadSql)) {
                rows++;
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();


        LogFacadeLite.info("imsdk-db", "DatabaseUtils#clearUnread row = " + rows);

        return (rows > 0);
    }

    public static boolean deleteAllChats(Context context, long uid) {
        if (context == null) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#deleteAllChats error, context is null.");
            return false;
        }
        if (uid == 0) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#deleteAllChats error, uid is 0.");
            return false;
        }
        DbWrapper dbWrapper = MessageDbManager.getDatabase(uid);
        if (dbWrapper == null) return false;

        dbWrapper.beginTransaction();

        boolean result = MessageTable.dropTable(dbWrapper)
                && ChatTable.dropTable(dbWrapper)
                && MessageTable.createTableIfNotExist(dbWrapper)
                && ChatTable.createTableIfNotExist(dbWrapper)
                && ChatTable.insertEntranceChats(dbWrapper);

        if (result) {
            dbWrapper.setTransactionSuccessful();
        }
        dbWrapper.endTransaction();
        LogFacadeLite.info("imsdk-db", "DatabaseUtils#deleteAllChats, result=" + result);
        return result;

    }

    public static boolean deleteChats(Context context, long uid, List<IMChatKey> chatKeys) {
        if (context == null) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#deleteChats error, context is null.");
            return false;
        }
        if (uid == 0) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#deleteChats error, uid is 0.");
            return false;
        }
        if (chatKeys == null || chatKeys.isEmpty()) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#deleteChats error, chatKeys is empty.");
            return false;
        }

        DbWrapper db = MessageDbManager.getDatabase(uid);
        if (db == null) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#deleteChats error, db is null.");
            return false;
        }
        int rows = 0;
        db.beginTransaction();
        for (IMChatKey chatKey : chatKeys) {
            final String selection = buildChatKeySelection("chats", chatKey.getChatId(),
                    chatKey.getChatType()).toString();
            String showLevelSql = ThreadLocalStringBuilder
                    .obtain()
                    .append("UPDATE chats set unread = (unread - (SELECT unread FROM chats WHERE (")
                    .append(selection)
                    .append(" ))) WHERE chatId = (SELECT extra_data5 FROM chats WHERE (")
                    .append(selection)
                    .append("))").toString();
            db.execSql(showLevelSql);
            rows += db.delete("chats", selection, null);
            String msgSelection = buildChatKeySelection("messages", chatKey.getChatId(),
                    chatKey.getChatType()).toString();
            db.delete("messages", msgSelection, null);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        LogFacadeLite.info("imsdk-db", "DatabaseUtils#deleteChats, rows=" + rows);
        return (rows > 0);
    }

    public static long createMessage(Context context, long uid, BigoMessage msg) {
        if (context == null) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#createMessage error, context is null.");
            return 0;
        }
        if (uid == 0) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#createMessage error, uid is 0.");
            return 0;
        }
        if (msg == null) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#createMessage error, message is null.");
            return 0;
        }
        if (msg.uid == 0) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#createMessage error, uid is 0.");
            return 0;
        }
        if (msg.sendSeq == 0) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#createMessage error, sendSeq is 0.");
            return 0;
        }

        Uri uri = MessageProvider.getContentUri(uid);
        if (uri == null) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#createMessage error, uri is null.");
            return 0;
        }

        ContentValues values = msg.genAllContentValues();
        Uri resultUri = context.getContentResolver().insert(uri, values);
        if (resultUri == null) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#createMessage error, resultUri is null.");
            return 0;
        }

        long msgId = ContentUris.parseId(resultUri);
        msg.id = msgId;
        LogFacadeLite.info("imsdk-db", "DatabaseUtils#createMessage msgId=" + msgId);

        return msgId;
    }

    public static Map<IMChatKey, BigoMessage> queryLastMessages(@NonNull DbWrapper db, @Nullable List<IMChatKey> chatKeys) {

        Map<IMChatKey, BigoMessage> lastMsgs = new HashMap<>();

        // chatkey selection
        StringBuilder selection = ThreadLocalStringBuilder.obtain();
        if (chatKeys != null) {
            if (chatKeys.size() == 0)
                return lastMsgs;
            for (IMChatKey chatKey : chatKeys) {
                if (selection.length() == 0) {
                    selection.append("(");
                } else {
                    selection.append(" OR ");
                }
                selection.append("(");
                selection.append(buildChatKeySelection("messages", chatKey.getChatId(), chatKey.getChatType()));
                selection.append(")");
            }
            selection.append(") AND ");
        }
        selection.append("chat_type").append(" <> ").append(3);
        selection.append(" AND ").append("chat_type").append(" <> ").append(5);

        Cursor cursor = null;
        try {
            cursor = queryMessagesWithSelection(db, null, selection.toString(), null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        BigoMessage msg = readMessage(cursor);
                        if (msg != null) {
                            lastMsgs.put(new IMChatKey(msg.chatId, msg.chatType), msg);
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return lastMsgs;
    }

    public static Map<IMChatKey, BigoMessage> queryLastSpecialMessages(@NonNull DbWrapper db, long uid, @Nullable List<IMChatKey> chatKeys) {

        Map<IMChatKey, BigoMessage> lastSpecialMessages = new HashMap<>();

        // chatkey selection
        StringBuilder selection = ThreadLocalStringBuilder.obtain();
        if (chatKeys != null) {
            if (chatKeys.size() == 0)
                return lastSpecialMessages;
            for (IMChatKey chatKey : chatKeys) {
                if (selection.length() == 0) {
                    selection.append("(");
                } else {
                    selection.append(" OR ");
                }
                selection.append("(");
                selection.append(buildChatKeySelection("messages", chatKey.getChatId(), chatKey.getChatType()));
                selection.append(")");
            }
            selection.append(") AND ");
        }
        selection.append("msg_type").append(" = ").append(ChatSettings.getSpecialMessageType());
        selection.append(" AND ").append("uid").append(" <> ").append(uid);

        Cursor cursor = null;
        try {
            cursor = queryMessagesWithSelection(db, null, selection.toString(), null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        BigoMessage msg = readMessage(cursor);
                        if (msg != null) {
                            lastSpecialMessages.put(new IMChatKey(msg.chatId, msg.chatType), msg);
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return lastSpecialMessages;
    }

    public static Cursor queryMessagesWithSelection(@NonNull final DbWrapper db, @Nullable String[] projection, @Nullable String selection,
                                                    @Nullable String[] args) {
        StringBuilder columnString = new StringBuilder();
        if (projection == null || projection.length == 0) {
            columnString.append("*");
        } else {
            int len = projection.length;
            for (int i = 0 ; i < len ; i++) {
                columnString.append(projection[i]);
                if (i != len - 1) {
                    columnString.append(",");
                }
            }
        }
        columnString.append(", " + "max(").append("time").append(") ");

        StringBuilder execSql = new StringBuilder();
        execSql.append("SELECT ").append(columnString).append("FROM ").append("messages").append(" WHERE ").append(selection)
                .append(" GROUP BY " + "chat_id");
        return db.rawQuery(execSql.toString(), args);

    }

    public static List<BigoMessage> queryHistoryMessages(Context context, long uid,
                                                         IMChatKey chatKey, long time, long msgId,
                                                         @Size(min = 1, max = 20) byte count) {
        List<BigoMessage> messages = new ArrayList<>();

        if (context == null) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#queryHistoryMessages error, context is null.");
            return messages;
        }
        if (uid == 0) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#queryHistoryMessages error, uid is 0.");
            return messages;
        }
        if (chatKey == null || chatKey.getChatId() == 0) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#queryHistoryMessages error, chatId is 0.");
            return messages;
        }
        if (count <= 0) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#queryHistoryMessages error, count is " + count);
            return messages;
        }

        Uri uri = MessageProvider.getContentUri(uid);
        if (uri == null) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#queryHistoryMessages error, uri is null.");
            return messages;
        }

        Cursor cursor = null;
        try {
            StringBuilder builder = new StringBuilder();
            String sortOrder =
                    "time" + " DESC," + "_id" + " DESC LIMIT " + count;

            if (time > 0 && msgId > 0) {
                builder.append("CASE WHEN ");
                builder.append("time").append(" = ").append(time);
                builder.append(" THEN (");
                builder.append("time").append(" = ").append(time);
                builder.append(" AND ").append("_id").append(" < ").append(msgId);
                builder.append(")");
                builder.append(" ELSE ");
                builder.append("time").append(" < ").append(time);
                builder.append(" END");
                builder.append(" AND ");
            }
            builder.append(
                    buildChatKeySelection("messages", chatKey.getChatId(), chatKey.getChatType()).toString()
            ).append(" AND ").append("msg_type").append(" <> ").append(10);
            cursor = context.getContentResolver().query(uri, null, builder.toString(), null, sortOrder);
            if (cursor != null) {
                if (cursor.moveToLast()) {
                    do {
                        BigoMessage msg = readMessage(cursor);
                        if (msg != null) {
                            messages.add(msg);
                        }
                    } while (cursor.moveToPrevious());
                }
                cursor.close();
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return messages;
    }

    public static List<BigoMessage> queryMsgReadStatus(DbWrapper db, long uid, List<BigoMessage> msgs) {
        List<BigoMessage> readingMsgs = new ArrayList<>();
        List<BigoMessage> needReadMsgs = new ArrayList<>();
        if (db == null) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#queryMsgReadStatus error, db is null.");
            return readingMsgs;
        }
        if (uid == 0) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#queryMsgReadStatus error, uid is 0.");
            return readingMsgs;
        }
        if (msgs == null || msgs.isEmpty()) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#queryMsgReadStatus error, messages is empty.");
            return readingMsgs;
        }

        StringBuffer likes = new StringBuffer();

        for (BigoMessage message : msgs) {
            if (message.uid == uid && message.readStatus != 1) {
                needReadMsgs.add(message);
                if (likes.length() > 0) {
                    likes.append(" OR ");
                }
                likes.append("(");
                likes.append("chat_id").append(" = ").append(message.chatId).append(" AND ");
                likes.append("content").append(" LIKE '%").append(message.sendSeq).append("%')");
            }
        }
        if (needReadMsgs.isEmpty()) {
            return readingMsgs;
        }

        StringBuilder selection = ThreadLocalStringBuilder.obtain();
        selection.append("(").append(likes).append(") AND ");
        selection.append("msg_type").append(" = ").append(10);

        String selectClause = likes.toString();
        Cursor cursor = null;
        try {
            cursor = queryMessagesRaw(db, null, selectClause, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        BigoMessage message = readMessage(cursor);
                        if (message != null &&
                                message.msgType == 10) {
                            BigoReadMessage readMsg = new BigoReadMessage();
                            readMsg.copyFrom(message);
                            for (BigoMessage msg: needReadMsgs) {
                                if(msg.sendSeq == readMsg.getReadMessageSendSeq()) {
                                    msg.readStatus = 1;
                                    readingMsgs.add(msg);
                                }
                            }
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return readingMsgs;
    }

    public static Cursor queryMessagesRaw(@NonNull DbWrapper db, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("messages", projection, selection, selectionArgs, null, null, sortOrder);
    }

    public static boolean updateMessages(final DbWrapper db, long uid, Set<BigoMessage> messages) {
        if (db == null) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#updateMessages error, db is null.");
            return false;
        }
        if (uid == 0) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#updateMessages error, uid is 0.");
            return false;
        }
        if (messages == null || messages.isEmpty()) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#updateMessages error, messages is empty.");
            return false;
        }

        int rows = 0;
        for (BigoMessage message : messages) {
            ContentValues values = message.genAllContentValues();
            values.put("_id", message.id);
            if (db.replace("messages", null, values) > 0) {
                rows++;
            }
        }

        LogFacadeLite.info("imsdk-db", "DatabaseUtils#updateMessages rows=" + rows);

        return rows == messages.size();

    }
    public static boolean updateMessage(Context context, long uid, long msgId,
                                     ContentValues values) {

        if (context == null) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#updateMessage error, context is null.");
            return false;
        }
        if (uid == 0) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#updateMessage error, uid is 0.");
            return false;
        }
        if (msgId <= 0) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#updateMessage error, msgId is " + msgId);
            return false;
        }
        if (values == null || values.size() <= 0) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#updateMessage error, values is empty.");
            return false;
        }
        Uri uri = MessageProvider.getContentUriWithMsgId(uid, msgId);
        if (uri == null) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#updateMessage error, uri is null.");
            return false;
        }

        int rows = context.getContentResolver().update(uri, values, null, null);

        LogFacadeLite.info("imsdk-db", "DatabaseUtils#updateMessage rows=" + rows
                + ", values:{" + values + "}");

        return (rows > 0);

    }

    public static boolean updateMessageStatus(Context context, long uid, List<Long> msgIds, byte status) {

        if (context == null) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#updateMessageStatus error, context is null.");
            return false;
        }
        if (uid == 0) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#updateMessageStatus error, uid is 0.");
            return false;
        }
        if (msgIds == null || msgIds.isEmpty()) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#updateMessageStatus error, msgIds is null or empty.");
            return false;
        }

        Uri uri = MessageProvider.getContentUri(uid);
        if (uri == null) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#updateMessageStatus error, uri is null.");
            return false;
        }

        StringBuilder sb = new StringBuilder();
        for (Long id : msgIds) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(id);
        }

        ContentValues values = new ContentValues();
        values.put("status", status);

        String where = "_id" + " IN (" + sb.toString() + ")";

        int rows = context.getContentResolver().update(uri, values, where, null);
        LogFacadeLite.info("imsdk-db", "DatabaseUtils, updateMessageStatus rows=" + rows);
        return (rows >= msgIds.size());

    }

    /**
     * 更新消息远端已读状态
     */
    public static boolean updateMessageReadStatus(Context context, long uid, long msgId, int
            status, long readStatusTime) {
        ContentValues values = new ContentValues();
        values.put("read_status", status);
        values.put("send_read_time", readStatusTime);
        LogFacadeLite.info("imsdk-db", "DatabaseUtils#updateMessageReadStatus.");
        return updateMessage(context, uid, msgId, values);
    }


    public static boolean deleteAllMessages(Context context, long uid) {
        if (context == null) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#deleteAllMessages error, context is null.");
            return false;
        }

        if (uid == 0) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#deleteAllMessages error, uid is 0.");
            return false;
        }

        Uri uri = MessageProvider.getDeleteAllContentUri(uid);
        if (uri == null) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#deleteAllMessages error, uri is null.");
            return false;
        }

        int rows = context.getContentResolver().delete(uri, null, null);
        LogFacadeLite.info("imsdk-db", "DatabaseUtils#deleteAllMessages, result=" + (rows > 0));

        clearAllUnread(context, uid);

        return (rows > 0);
    }

    public static boolean deleteMessages(Context context, long uid, List<BigoMessage> messages) {
        if (context == null) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#deleteMessages error, context is null.");
            return false;
        }
        if (uid == 0) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#deleteMessages error, uid is 0.");
            return false;
        }
        if (messages == null || messages.isEmpty()) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#deleteMessages error, messages is empty.");
            return false;
        }
        Uri uri = MessageProvider.getContentUri(uid);
        if (uri == null) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#deleteMessages error, uri is null.");
            return false;
        }

        StringBuilder sb = new StringBuilder();

        Set<IMChatKey> chaKeySet = new HashSet<>();
        for (BigoMessage msg : messages) {
            if (msg.id <= 0) {
                LogFacadeLite.error("imsdk-db", "DatabaseUtils#deleteMessages error, msgId is "
                        + msg.id + ", uid=" + msg.uid
                        + ", sendSeq=" + msg.sendSeq);
                continue;
            }
            if(msg.chatId != 0) {
                chaKeySet.add(new IMChatKey(msg.chatId, msg.chatType));
            }

            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(msg.id);
        }

        String where = "_id" + " IN (" + sb.toString() + ")";

        int rows = context.getContentResolver().delete(uri, where, null);
        LogFacadeLite.info("imsdk-db", "DatabaseUtils#deleteAllMessages, rows=" + rows);

        DbWrapper db = MessageDbManager.getDatabase(uid);
        clearUnread(db, uid, new ArrayList<IMChatKey>(chaKeySet));

        return (rows > 0);

    }

    public static boolean deleteChatMessages(Context context, long uid, List<IMChatKey> chatKeys) {
        if (context == null) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#deleteChatMessages error, context is null.");
            return false;
        }
        if (uid == 0) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#deleteMessages error, uid is 0.");
            return false;
        }
        if (chatKeys == null || chatKeys.isEmpty()) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#deleteMessages error, chatKeys is empty.");
            return false;
        }
        Uri uri = MessageProvider.getContentUri(uid);
        if (uri == null) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#deleteMessages error, uri is null.");
            return false;
        }

        StringBuilder sb = new StringBuilder();

        int size = chatKeys.size();

        for (int i = 0 ; i < size ; i++) {
            IMChatKey key = chatKeys.get(i);
            sb.append("(")
                    .append(buildChatKeySelection("messages", key.getChatId(), key.getChatType()))
                    .append(")");
            if (i != size -1) {
                sb.append(" OR ");
            }
        }

        String where = sb.toString();

        int rows = context.getContentResolver().delete(uri, where, null);
        LogFacadeLite.info("imsdk-db", "DatabaseUtils#deleteChatMessages, rows=" + rows);

        DbWrapper db = MessageDbManager.getDatabase(uid);
        clearUnread(db, uid, new ArrayList<IMChatKey>(chatKeys));

        return rows > 0;

    }

    public static int updateChatForNewMessage(final long uid, final ChatItemDeltaVars vars) {
        final DbWrapper db = MessageDbManager.getDatabase(uid);
        int rows = -1;
        if (db == null) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#updateChatForNewMessage error, db is null.");
            return rows;
        }

        db.beginTransaction();
        rows = applyDeltaUpdate(db, uid, vars);
        if (rows > 0) {
            db.setTransactionSuccessful();
        }
        db.endTransaction();
        LogFacadeLite.info("imsdk-db", "DatabaseUtils#updateChatForNewMessage result = " + rows);
        return rows;
    }
    public static int applyDeltaUpdate(final DbWrapper db, final long uid, ChatItemDeltaVars vars) {
        int result = -1;
        if (uid == 0) {
            return result;
        }
        if (vars == null) {
            return result;
        }
        if (db == null) {
            return result;
        }

        StringBuilder newSqlBuilder = new StringBuilder();
        if (vars.unreadDelta > 0) {
            newSqlBuilder.append("unread").append(" = (")
                    .append("unread")
                    .append(" + ").append((vars.unreadDelta))
                    .append(")");
        }
        if (vars.chatType != -1) {
            if (newSqlBuilder.length() != 0) {
                newSqlBuilder.append(", ");
            }
            newSqlBuilder.append("chatType").append(" = ").append(vars.chatType);
        }
        if (vars.oldShowLevel != vars.newShowLevel) {
            if (newSqlBuilder.length() != 0) {
                newSqlBuilder.append(", ");
            }
            newSqlBuilder.append(ChatTable.getShowLevelColumn()).append(" = ").append(vars.newShowLevel);
        }
        if (vars.lastMsg != null) {
            if (newSqlBuilder.length() != 0) {
                newSqlBuilder.append(", ");
            }
            newSqlBuilder.append(buildLastMessageUpdate(vars.lastMsg));
        }

        // 先更新所属入口的未读数
        StringBuilder showLevelSqlBuilder = new StringBuilder();
        showLevelSqlBuilder.append("UPDATE ")
                .append("chats")
                .append(" SET ")
                .append("unread").append(" = (").append("unread")
                .append(" + ").append((vars.unreadDelta)).append(")")
                .append(" WHERE ")
                .append("chatId")
                .append(" = ")
                .append("(")
                .append("SELECT ").append(ChatTable.getShowLevelColumn())
                .append(" FROM ").append("chats")
                .append(" WHERE ")
                .append(buildChatKeySelection("chats", vars.chatKey.getChatId(), vars.chatKey.getChatType()))
                .append(")");
        if (!db.execSql(showLevelSqlBuilder.toString())) {
            return result;
        }

        // 再更新会话本身
        showLevelSqlBuilder.setLength(0);
        showLevelSqlBuilder.append("UPDATE ").append("chats")
                .append(" SET ")
                .append(newSqlBuilder)
                .append(" WHERE ")
                .append(buildChatKeySelection("chats", vars.chatKey.getChatId(), vars.chatKey.getChatType()));
        if (newSqlBuilder.length() != 0 && !db.execSql(showLevelSqlBuilder.toString())) {
            return result;
        }

        int oldShowLevel = vars.oldShowLevel;
        int newShowLevel = vars.newShowLevel;
        if (oldShowLevel != newShowLevel) {
            if (updateEntranceUnread(db, vars.chatKey, oldShowLevel, newShowLevel) <= 0) {
                return result;
            }
        }

        // 返回更新成功
        return 1;
    }

    public static String buildLastMessageUpdate(@NonNull BigoMessage lastMessage) {
        return buildLastMessageUpdateSql(lastMessage.id, lastMessage.time);
    }

    public static String buildLastMessageUpdateSql(long id, long time) {
        // extra6 为最新消息id, extra7 为最新消息时间
        String sql = ChatTable.getExtraData6Column() + " = " + "(CASE WHEN "
                + "CAST(" + ChatTable.getExtraData7Column() + " AS INTEGER) < " + time
                + " THEN " + id
                + " ELSE " + "CASE WHEN "
                + "CAST(" + ChatTable.getExtraData7Column() + " AS INTEGER) = " + time + " AND CAST("
                + ChatTable.getExtraData6Column() + " AS INTEGER) < " + id
                + " THEN " + id
                + " ELSE " + ChatTable.getExtraData6Column()
                + " END " + "END), " + ChatTable.getExtraData7Column() + " = (CASE WHEN " + "CAST("
                + ChatTable.getExtraData7Column() + " AS INTEGER) < " + time
                + " THEN " + time
                + " ELSE " + ChatTable.getExtraData7Column()
                + " END)";
        return sql;
    }

    public static int updateEntranceUnread(final DbWrapper db, IMChatKey fromChatKey, int oldShowLevel,
                                            int newShowLevel) {
        final long time = SystemClock.elapsedRealtime();
        int result = -1;
        if (oldShowLevel != newShowLevel) {
            boolean localTrans = false;
            if (!db.inTransaction()) {
                db.beginTransaction();
                localTrans = true;
            }
            String chatKeySelection = DatabaseUtils
                    .buildChatKeySelection("chats", fromChatKey.getChatId(), fromChatKey.getChatType()).toString();

            String oldEntranceSql = "UPDATE chats"
                    + " SET unread = (unread"
                    + " - (SELECT unread from chats where (" + chatKeySelection
                    + " ))) where chatId = " + oldShowLevel;
            StringBuilder newEntranceSqlBuilder = new StringBuilder();
            newEntranceSqlBuilder.append("UPDATE ").append("chats")
                    .append(" SET ")
                    .append("unread").append(" = (").append("unread")
                    .append(" + (SELECT ").append("unread").append(" from ").append("chats")
                    .append(" where (").append(chatKeySelection).append(" ))) ")
                    .append("where ").append("chatId").append(" = ").append(newShowLevel);
            if (!db.execSql(oldEntranceSql) || !db.execSql(newEntranceSqlBuilder.toString())) {
                if (localTrans && db.inTransaction()) {
                    db.endTransaction();
                }
                return result;
            }
            result = 1;
            if (localTrans && db.inTransaction()) {
                db.setTransactionSuccessful();
                db.endTransaction();
            }
        } else {
            result = 1;
        }
        LogFacadeLite.info("imsdk-db", "DatabaseUtils#updateShowlevelChangeEntranceUnread result = " + result
                + ", time cost = "
                + (SystemClock.elapsedRealtime() - time));
        return result;
    }

    public static int updateChatOrderFields(
            long uid, Map<IMChatKey, ChatItem> lastMsgChangeItemMap) {
        long time = SystemClock.elapsedRealtime();
        int rows = 0;
        final DbWrapper db = MessageDbManager.getDatabase(uid);
        if (db == null) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#clearAllChatAndEntrance error, db is null.");
            return rows;
        }

        Map<IMChatKey, ContentValues> valuesArray = new HashMap<>();
        for (Map.Entry<IMChatKey, ChatItem> entry : lastMsgChangeItemMap.entrySet()) {
            IMChatKey chatKey = entry.getKey();
            ChatItem item = entry.getValue();
            ContentValues newValues = new ContentValues();
            valuesArray.put(chatKey, newValues);
            if (chatKey.getChatId() <= 9) {
                newValues.put("draft_time", item == null ? "0" : String.valueOf(item.draftTime));
                newValues.put(ChatTable.getExtraData8Column(), item == null ? -1L : item.chatId);
            }
            if (item == null) {
                newValues.put(ChatTable.getExtraData7Column(), -1L);
                newValues.put(ChatTable.getExtraData6Column(), -1L);
            } else {
                BigoMessage msg = item.getLastMessage();
                long time1 = msg == null ? 0L : msg.time;
                long msgId = msg == null ? 0L : msg.id;
                newValues.put(ChatTable.getExtraData7Column(), time1);
                newValues.put(ChatTable.getExtraData6Column(), msgId);
            }
        }

        db.beginTransaction();
        for (Map.Entry<IMChatKey, ContentValues> entry : valuesArray.entrySet()) {
            IMChatKey chatKey = entry.getKey();
            int row = db.update("chats", entry.getValue(), buildChatKeySelection("chats",
                    chatKey.getChatId(), chatKey.getChatType()).toString(), null);
            rows += row;
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        LogFacadeLite.info("imsdk-db", "DatabaseUtils#updateChatAndEntranceOrderFields rows = "
                + rows
                + ", time cost = "
                + (SystemClock.elapsedRealtime() - time));
        return rows;
    }

    public static boolean clearAllChatAndEntrance(long uid) {
        final DbWrapper db = MessageDbManager.getDatabase(uid);
        if (db == null) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#clearAllChatAndEntrance error, db is null.");
            return false;
        }
        boolean result = false;
        String sql = "UPDATE chats SET extra_data6"
                + " = (CASE WHEN chatType = "
                + 5 + " THEN -1" + " ELSE 0" + " END), "
                + "extra_data7 = (CASE WHEN chatType = "
                + 5 + " THEN -1" + " ELSE 0" + " END)";
        if (db.execSql(sql)) {
            result = true;
        }
        LogFacadeLite.info("imsdk-db", "DatabaseUtils#clearAllChatAndEntrance result = " + result);
        return result;
    }

    public static int updateChatOrderTime(long uid, ChatItemDeltaVars vars) {
        long time = SystemClock.elapsedRealtime();
        final DbWrapper db = MessageDbManager.getDatabase(uid);
        int rows = -1;
        if (db == null) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#updateChatOrderTime error ,db is null.");
            return rows;
        }

        IMChatKey chatKey = vars.chatKey;
        BigoMessage msg = vars.lastMsg;
        long time1 = 0L;
        long msgId = 0L;

        if (msg != null) {
            time1 = msg.time;
            msgId = msg.id;
        }

        ContentValues newValues = new ContentValues();
        newValues.put(ChatTable.getExtraData6Column(), msgId);
        newValues.put(ChatTable.getExtraData7Column(), time1);

        if (db.update("chats", newValues,
                DatabaseUtils.buildChatKeySelection("chats", chatKey.getChatId(), chatKey.getChatType()).toString(), null)
                > 0) {
            rows = 1;
        }
        LogFacadeLite.info("imsdk-db", "DatabaseUtils#updateChatOrderTime rows = "
                + rows
                + ", time cost = "
                + (SystemClock.elapsedRealtime() - time));
        return rows;
    }

    public static int adjustChatOrderFields(long uid, Map<IMChatKey, ContentValues> chatOrderFieldAdjustItems) {
        if (uid == 0) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#adjustChatOrderFields: uid is 0.");
            return -1;
        }
        final DbWrapper db = MessageDbManager.getDatabase(uid);
        if (db == null) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#adjustChatOrderFields: db is null.");
            return -1;
        }
        return adjustChatOrderFieldsInDb(db, chatOrderFieldAdjustItems);
    }

    public static int adjustChatOrderFieldsInDb(final DbWrapper db, Map<IMChatKey, ContentValues> chatOrderFieldAdjustItems) {
        int result = 0;
        if (db == null) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#adjustChatOrderFields error, db is null.");
            return result;
        }
        if (chatOrderFieldAdjustItems == null){
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#adjustChatOrderFields error, chatOrderFieldAdjustItems is null.");
            return result;
        }
        boolean localTrans = false;
        if (!db.inTransaction()) {
            db.beginTransaction();
            localTrans = true;
        }
        for (Map.Entry<IMChatKey, ContentValues> entry : chatOrderFieldAdjustItems.entrySet()) {
            IMChatKey chatKey = entry.getKey();
            ContentValues value = entry.getValue();
            int row =
                    db.update("chats", value, buildChatKeySelection("chats", chatKey.getChatId(), chatKey
                            .getChatType()).toString(), null);
            if (row > 0) {
                result++;
            }
        }
        if (localTrans && db.inTransaction()) {
            db.setTransactionSuccessful();
            db.endTransaction();
        }

        LogFacadeLite.info("imsdk-db", "DatabaseUtils#adjustChatOrderFields result = " + result + ", size = "
                + chatOrderFieldAdjustItems.size());
        return result;
    }

    public static interface ChatClassifier {
    }
    public static class ChatResultCollector implements ChatClassifier {

        public final long uid;
        public List<EntranceChatItem> entrances;
        public List<ChatItem> chats;

        public ChatResultCollector(long uid) {
            this.uid = uid;
        }

        public ChatResultCollector setEntrances(List<EntranceChatItem> entrances) {
            this.entrances = entrances;
            return this;
        }

        public ChatResultCollector setChats(List<ChatItem> chats) {
            this.chats = chats;
            return this;
        }

        public long getUid() {
            return uid;
        }

        public void collect(ChatItem item) {
            if (item.chatType == 5
                    && item instanceof EntranceChatItem) {
                final EntranceChatItem entrance = (EntranceChatItem) item;
                entrances.add(entrance);
            } else {
                chats.add(item);
            }
        }

    }
    public static void queryPageChatItem(@NonNull DbWrapper db, int showLevel, boolean isFirstPage, long timeMs,
                                         long id, int limit, boolean containAllEntrance, ChatClassifier classifier) {
        final long time1 = SystemClock.elapsedRealtime();

        Cursor cursor = null;
        String execSql = null;
        String[] selectionArgs = null;
        String orderClause = "CAST(max(draft_time, CAST(extra_data7 AS INTEGER)) AS INTEGER)"
                + " DESC, chatId DESC";
        StringBuilder sqlBuilder = ThreadLocalStringBuilder.obtain();
        if (limit <= 0) {
            sqlBuilder.append("SELECT * FROM ").append("chats")
                    .append(" WHERE ").append("chatType").append(" <> ")
                    .append(3)
                    .append(" ORDER BY ")
                    .append(orderClause);
            execSql = sqlBuilder.toString();

        } else {
            sqlBuilder.append("SELECT * FROM ").append("chats").append(" ");
            if (!isFirstPage) {

                sqlBuilder.append("WHERE ");
                sqlBuilder.append("CASE")
                        .append(" WHEN ")
                        .append("CAST(max(draft_time, CAST(extra_data7 AS INTEGER)) AS INTEGER)")
                        .append(" = ?")
                        .append(" THEN ")
                        .append("(CAST(max(draft_time, CAST(extra_data7 AS INTEGER)) AS INTEGER)")
                        .append(" = ?")
                        .append(" AND ")
                        .append("chatId").append(" < ?")
                        .append(")")
                        .append(" ELSE ")
                        .append("CAST(max(draft_time, CAST(extra_data7 AS INTEGER)) AS INTEGER) < ?")
                        .append(" END");
                sqlBuilder.append(" AND ").append("extra_data5").append(" = ?");
                sqlBuilder.append(" AND ").append("chatType").append(" <> ")
                        .append(3);
                sqlBuilder.append(" AND ").append("chatType").append(" <> ")
                        .append(5);
                selectionArgs = new String[]{
                        String.valueOf(timeMs),
                        String.valueOf(timeMs),
                        String.valueOf(id),
                        String.valueOf(timeMs),
                        String.valueOf(showLevel)};
            } else {
                sqlBuilder.append("WHERE ");
                sqlBuilder.append("extra_data5").append(" = ?");
                sqlBuilder.append(" AND ").append("chatType").append(" <> ")
                        .append(3);
                sqlBuilder.append(" AND ").append("chatType").append(" <> ")
                        .append(5);
                selectionArgs = new String[]{String.valueOf(showLevel)};

            }
            sqlBuilder.append(" ORDER BY ")
                    .append(orderClause);

            sqlBuilder.append(" LIMIT ").append(limit);

            if (containAllEntrance) {
                StringBuilder finalExecSqlBuilder = new StringBuilder();
                String chatSql = sqlBuilder.toString();
                String firstLevelSql = "SELECT * FROM chats WHERE chatType = 5";
                String secondLevelSql = "SELECT * FROM chats WHERE chatId"
                        + " IN (SELECT extra_data8"
                        + " FROM chats WHERE chatType = 5)";
                finalExecSqlBuilder.append("SELECT * FROM (")
                        .append("SELECT * FROM (")
                        .append(chatSql)
                        .append(") UNION ")
                        .append(firstLevelSql)
                        .append(" UNION ")
                        .append(secondLevelSql)
                        .append(") ORDER BY ")
                        .append(orderClause);
                execSql = finalExecSqlBuilder.toString();
            } else {
                execSql = sqlBuilder.toString();
            }
        }
        Log.i("imsdk-db", "DatabaseUtils#queryPageChatItem: execSql = " + execSql);
        try {
            cursor = db.rawQuery(execSql, selectionArgs);
            if (cursor != null) {
                if (cursor.moveToLast()) {
                    do {
                        ChatItem item = readChatItem(cursor);
                        ((ChatResultCollector) classifier).collect(item);
                    } while (cursor.moveToPrevious());
                }
                cursor.close();
            }
        } catch (Exception e) {
            LogFacadeLite.errorWithThrowable("imsdk-db", "DatabaseUtils#queryPageChatItem: error.", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        LogFacadeLite.info("imsdk-db", "DatabaseUtils#queryPageChatItem: time cost = " + (SystemClock.elapsedRealtime() - time1));
    }

    public static ChatResultCollector cachedCollector = null;
    public static Pair<List<EntranceChatItem>, List<ChatItem>> initChatsAndEntrancesQuery(final long uid,
                                                                                                    DbWrapper db, int pageSize) {
        final List<ChatItem> chatItems = new ArrayList<>();
        final List<EntranceChatItem> entranceChatItems = new ArrayList<>();

        if (db == null) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#initChatsAndEntrancesQuery: error, db is null.");
            return new Pair<>((List) entranceChatItems, (List) chatItems);
        }
        if (cachedCollector == null || cachedCollector.getUid() != uid) {
            cachedCollector = new DatabaseUtils.ChatResultCollector(uid);
        }
        cachedCollector.setEntrances((List) entranceChatItems);
        cachedCollector.setChats((List) chatItems);

        queryPageChatItem(db, 0, true, 0L,0L,
                pageSize, true, cachedCollector
                );

        return new Pair<>((List) entranceChatItems, (List) chatItems);
    }

    @Nullable
    public static ChatItem queryShowLevelFirstChat(final long uid, final int showLevel) {
        final long time1 = SystemClock.elapsedRealtime();
        ChatItem item = null;
        if (uid == 0) {
            return item;
        }

        final DbWrapper db = MessageDbManager.getDatabase(uid);
        if (db == null) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#updateChatOrderTime error, db is null.");
            return item;
        }
        Cursor cursor = null;
        try {
            String sql = "SELECT * from chats"
                    + " WHERE extra_data5 = ?" + " AND chatType <> 3"
                    + " AND chatType <> 5"
                    + " ORDER BY CAST(max(draft_time, CAST(extra_data7 AS INTEGER)) " +
                    "AS INTEGER)"
                    + " DESC, "
                    + "chatId"
                    + " DESC"
                    + " LIMIT 1";

            cursor = db.rawQueryWithListener(sql, new String[] {String.valueOf(showLevel)}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    item = readChatItem(cursor);
                }
            }
        } catch (Exception e) {
            LogFacadeLite.errorWithThrowable("imsdk-db", "DatabaseUtils#queryShowLevelFirstChat: error", e);
        } finally {
            IoUtils.closeQuietly(cursor);
        }

        LogFacadeLite.info("imsdk-db",
           "DatabaseUtils#queryShowLevelFirstChat: time cost = " + (SystemClock.elapsedRealtime() - time1));
        return item;
    }

    public static Map<IMChatKey, BigoMessage> queryMessagesByIds(DbWrapper db, List<Long> msgIds) {

        Map<IMChatKey, BigoMessage> lastMsgs = new HashMap<>();

        StringBuilder builder = new StringBuilder();
        for (Long msgId : msgIds) {
            builder.append(msgId).append(",");
        }
        builder.deleteCharAt(builder.length() - 1);

        Cursor cursor = null;
        try {
            cursor = db.query("messages",
                    null,
                   "_id" + " IN " + "(" + builder.toString() + ")",
                    null,
                    null,
                    null,
                    null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        BigoMessage msg = readMessage(cursor);
                        if (msg != null) {
                            lastMsgs.put(new IMChatKey(msg.chatId, msg.chatType), msg);
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            LogFacadeLite.error("imsdk-db", "DatabaseUtils#queryMsgs: ");
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return lastMsgs;
    }

    public static StringBuilder buildChatKeySelection(String queryTableName, long chatId, byte chatType) {

        StringBuilder build = new StringBuilder();

        String chatIdColumn = null;
        String chatTypeColumn = null;

        switch (queryTableName) {
            case "messages":
                chatIdColumn = "chat_id";
                chatTypeColumn = "chat_type";
                break;
            case "chats":
                chatIdColumn = "chatId";
                chatTypeColumn = "chatType";
                break;
            default:
                LogFacadeLite.error("imsdk-db",
                        "DatabaseUtils#getChatKeySql: unknown table name = " + queryTableName);
                // set to default
                chatIdColumn = "chatId";
                chatTypeColumn = "chatType";
                break;
        }
        build.append(chatIdColumn).append(" = ").append(chatId);
        build.append(" AND ");

        if (chatType != 0 && chatType != 1) {
            // 其他类型精确匹配
            build.append(chatTypeColumn).append(" = ").append(chatType);
        } else {
            // 类型 0 和 1 视为同一会话
            build.append("(")
            .append(chatTypeColumn).append(" = ").append(0)
            .append(" OR ")
            .append(chatTypeColumn).append(" = ").append(1)
            .append(")");
        }
        return build;
    }

}
