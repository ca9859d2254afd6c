/*
 * Serves one messages table per user through an Android ContentProvider whose URIs carry the user
 * id, plus an optional message id, chat id, chat type, action or timestamp, as path segments.
 * Static helpers build these URIs, and the UriMatcher maps them to codes 1 to 11. The query,
 * insert, bulkInsert, delete and update methods each read the uid, fetch that user's DbWrapper
 * from MessageDbManager, report the uid to ChatManager, and branch on the code. Plain codes narrow
 * the caller's selection with id and chat-key clauses, while service_ps codes are routed by an
 * action value to helper methods that write inside a transaction and then notify ChatManager.
 * insertNewMessages does its writes on the IM thread and blocks on a latch until they finish, then
 * sends notifications and stats from the calling thread.
 */
package sg.bigo.sdk.message.database.content;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.BaseColumns;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.chat.MessageSdk;

import app.chatlist.ChatManager;
import app.chatlist.InterceptorChain;

import app.db.DbWrapper;

import app.log.LogFacadeLite;

import app.uri.UriUtils;

import app.db.MessageDbManager;

import app.db3.MessageTable;

import app.chat.database.ChatTypes;

import app.chat.database.DatabaseUtils;

import app.chat.database.ImThreads;

import app.report2.StatsSdk;

import app.util7.AppInfoUtils;

import app.funnel.FunnelStatHelper;

import selmemex.ChatStatEvent;

import core.ChatSettings;

import message.ipc.IpcHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.datatype.BigoReadMessage;
import sg.bigo.sdk.message.datatype.SimpleMessage;

/**
 * Every public entry point returns null or -1 when the uid is 0 or no database exists, so callers
 * must handle both values.
 */
public class MessageProvider extends ContentProvider {

    /**
     * Holds the authority once getAuthority has built it; while it is null or empty, the next call
     * rebuilds it.
     */
    public static String sAuthority;
    /**
     * Maps every URI shape handled below to an int code, which query, insert, bulkInsert, delete,
     * update and getType switch on.
     */
    public static final UriMatcher uriMatcher;

    static {
        // With NO_MATCH, an unregistered URI makes match return -1, so it lands in the default
        // branch of each switch. This block runs at class load and calls getAuthority, so
        // AppInfoUtils must already be able to report the package name.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // The first '#' after "messages" is the numeric uid. Code 1 is the bare table URI, e.g.
        // messages/42 for uid 42.
        uriMatcher.addURI(getAuthority(), "messages" + "/" + "#", 1);
        // Code 2 is handled only by delete, which drops and recreates the whole table.
        uriMatcher.addURI(getAuthority(), "messages" + "/" + "#" + "/delete_all", 2);
        // Code 3 is the service_ps root. bulkInsert and update both read an action parameter from
        // it.
        uriMatcher.addURI(getAuthority(), "messages" + "/" + "#" + "/service_ps", 3);
        // Code 4 is handled only by query, which returns one row per chat via
        // queryGroupedMessages.
        uriMatcher.addURI(getAuthority(), "messages" + "/" + "#" + "/last_messages", 4);
        // Code 5 addresses one row, e.g. messages/42/msg_id/7.
        uriMatcher.addURI(getAuthority(), "messages" + "/" + "#" + "/msg_id" + "/" + "#", 5);
        // Code 6 narrows to one chat, e.g. messages/42/chat_id/100/chat_type/1.
        uriMatcher.addURI(getAuthority(), "messages" + "/" + "#"
                + "/" + "chat_id"  + "/" + "#"
                + "/" + "chat_type" + "/" + "#", 6);
        // Code 7 narrows to one message inside one chat. query, update and delete add both the
        // chat-key clause and the _id clause.
        uriMatcher.addURI(getAuthority(), "messages" + "/" + "#"
                + "/" + "msg_id"  + "/" + "#"
                + "/" + "chat_id" + "/" + "#"
                + "/" + "chat_type" + "/" + "#", 7);
        // Code 8 is accepted only by query, which treats it like the other id and chat narrowing
        // codes.
        uriMatcher.addURI(getAuthority(), "messages" + "/" + "#"
                + "/" + "service_ps" + "/" + "msg_id"  + "/" + "#", 8);
        // Code 9 carries an action number. bulkInsert accepts actions 2 and 5, and update passes
        // the action on to updateMessagesByAction.
        uriMatcher.addURI(getAuthority(), "messages" + "/" + "#"
                + "/" + "service_ps" + "/" + "action"  + "/" + "#", 9);
        // Code 10 carries both a message id and an action. Only update and query accept it.
        uriMatcher.addURI(getAuthority(), "messages" + "/" + "#"
                + "/" + "service_ps" + "/" + "msg_id"  + "/" + "#"
                + "/" + "action" + "/" + "#", 10);
        // Code 11 carries a client timestamp. Only bulkInsert accepts it, passing the value to
        // adjustSendFailMsgsTime.
        uriMatcher.addURI(getAuthority(), "messages" + "/" + "#"
                + "/" + "service_ps" + "/" + "service_timestamp"  + "/" + "#", 11);
    }

    /**
     * The authority is the package name plus a fixed suffix; package com.example.app gives
     * com.example.app.content.provider.message. It must match the authority under which the
     * provider is registered, or the URIs built here will not reach it.
     */
    public static String getAuthority() {
        if (TextUtils.isEmpty(sAuthority)) {
            sAuthority = AppInfoUtils.getPackageName() + ".content.provider.message";
        }
        return sAuthority;
    }

    /**
     * return base content uri builder.
     * */
    public static Uri.Builder getBaseUriBuilder(long myUid) {
        // A uid of 0 is rejected with null, so every URI helper below can return null and callers
        // must check for it.
        if (myUid == 0L) {
            LogFacadeLite.error("imsdk-db", "MessageProvider#getBaseUriBuilder, error, uid is 0.");
            return null;
        }
        Uri.Builder builder = UriUtils.buildBaseUri("content", getAuthority());
        builder.appendPath("messages");
        builder.appendPath(String.valueOf(myUid));
        return builder;
    }

    /**
     * return message table content uri with multi parameter.
     * */
    public static Uri getContentUri(long myUid) {
        if (myUid == 0L) {
            LogFacadeLite.error("imsdk-db", "MessageProvider#getContentUri, error, uid is 0.");
            return null;
        }
        Uri.Builder builder = getBaseUriBuilder(myUid);
        if (builder != null) {
            return builder.build();
        }
        return null;
    }

    /**
     * return message table content uri with message id .
     * */
    public static Uri getContentUriWithMsgId(long myUid, long msgId) {
        // The message id is checked here because a non-positive value would build a URI that
        // query, update and delete read as having no message id.
        if (myUid == 0L) {
            LogFacadeLite.error("imsdk-db", "MessageProvider#getContentUriWithMsgId, error, uid is 0.");
            return null;
        }
        if (msgId <= 0L) {
            LogFacadeLite.error("imsdk-db", "MessageProvider#getContentUriWithMsgId, error, msgId is " + msgId + ".");
            return null;
        }
        Uri.Builder builder = getBaseUriBuilder(myUid);
        if (builder != null) {
            // Produces messages/<uid>/msg_id/<msgId>, which matches code 5.
            builder.appendPath("msg_id");
            builder.appendPath(String.valueOf(msgId));
            return builder.build();
        }
        return null;
    }

    /**
     * return message table content uri which remove all messages of the given { @param myUid }.
     * */
    public static Uri getDeleteAllContentUri(long myUid) {
        if (myUid == 0L) {
            LogFacadeLite.error("imsdk-db", "MessageProvider#getDeleteAllContentUri, error, uid is 0.");
            return null;
        }
        Uri.Builder builder = getBaseUriBuilder(myUid);
        if (builder != null) {
            // Produces messages/<uid>/delete_all, matching code 2. Passing it to delete empties
            // the whole table for that uid.
            builder.appendPath("delete_all");
            return builder.build();
        }
        return null;
    }

    /**
     * return message table content uri which update messages with given { @param action }
     * */
    public static Uri getServicePsContentUriWithAction(long myUid, int action) {
        if (myUid == 0L) {
            LogFacadeLite.error("imsdk-db", "MessageProvider#getServicePsContentUriWithAction, error, uid is 0.");
            return null;
        }
        Uri.Builder builder = getBaseUriBuilder(myUid);
        if (builder != null) {
            // Produces messages/<uid>/service_ps/action/<action>, matching code 9. update hands
            // the action to updateMessagesByAction, while bulkInsert uses action 2 for status and
            // time updates and action 5 for inserting new messages.
            builder.appendPath("service_ps");
            builder.appendPath("action");
            builder.appendPath(String.valueOf(action));
            return builder.build();
        }
        return null;
    }

    /**
     * return Message table content uri which update messages with given mId and action.
     *
     * @param myUid to myUid
     * @param msgId message id
     * @param action to action
     * @return content uri
     */
    public static Uri getServicePsContentUriWithMsgIdAndAction(long myUid, int action, long msgId) {
        // The parameters come in the order action, then msgId, but the path puts msg_id before
        // action, giving code 10.
        if (myUid == 0L) {
            LogFacadeLite.error("imsdk-db", "MessageProvider#getServerPsContentUriWithMsgIdAndAction, error, uid is 0.");
            return null;
        }
        if (msgId <= 0L) {
            LogFacadeLite.error("imsdk-db", "MessageProvider#getServerPsContentUriWithMsgIdAndAction, error, msgId is " + msgId + ".");
            return null;
        }
        Uri.Builder builder = getBaseUriBuilder(myUid);
        if (builder != null) {
            builder.appendPath("service_ps");
            builder.appendPath("msg_id");
            builder.appendPath(String.valueOf(msgId));
            builder.appendPath("action");
            builder.appendPath(String.valueOf(action));
            return builder.build();
        }
        return null;
    }

    /**
     * Builds the code 11 URI. A bulkInsert on it ignores the values array and rewrites the times
     * of failed sends newer than the timestamp.
     */
    public static Uri getAdjustSendFailMsgsTimeUri(long myUid, long adjustedClientTimeMillies) {
        if (myUid == 0L) {
            LogFacadeLite.error("imsdk-db", "MessageProvider#getServicePsAdjustSendFailMsgsTime, error, uid is 0.");
            return null;
        }
        // A non-positive timestamp is rejected here, and bulkInsert separately rejects a parsed
        // value of 0.
        if (adjustedClientTimeMillies <= 0L) {
            LogFacadeLite.error("imsdk-db", "MessageProvider#getServicePsAdjustSendFailMsgsTime, error, adjustedClientTimeMillies is " + adjustedClientTimeMillies + ".");
            return null;
        }
        Uri.Builder builder = getBaseUriBuilder(myUid);
        if (builder != null) {
            builder.appendPath("service_ps");
            builder.appendPath("service_timestamp");
            builder.appendPath(String.valueOf(adjustedClientTimeMillies));
            return builder.build();
        }
        return null;
    }

    @Override
    public @Nullable
    String getType(@NonNull Uri uri) {
        // Only codes 1 and 3 get a MIME type. All other codes, including the single-message codes
        // 5 and 7, return null.
        switch (uriMatcher.match(uri)) {
            case 1:
            case 3:
                // The item type is chosen when a msg_id path parameter above 0 is found, and the
                // directory type otherwise.
                final boolean byId = UriUtils.getPathParameter(uri, "msg_id") > 0L;
                if (byId) {
                    return "vnd.android.cursor.item/vnd.bigo.message";
                } else {
                    return "vnd.android.cursor.dir/vnd.bigo.message";
                }
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        // ChatManager must be initialised here because every data method below calls
        // ChatManager.getInstance(). Returning true reports that the provider loaded.
        ChatManager.initInstance(getContext());
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        LogFacadeLite.debug("imsdk-db", "MessageProvider#query messages table. uri:{" + uri + "}");
        // The uid is parsed out of the URI path. A value of 0 means it could not be read, and the
        // method stops with null.
        final long uid = UriUtils.getPathParameter(uri, "uid");
        if (uid == 0L) {
            LogFacadeLite.error("imsdk-db", "MessageProvider#query messages table error, uid is 0.");
            return null;
        }
        // Each uid has its own database, so the same table name refers to different data for
        // different users.
        final DbWrapper db = MessageDbManager.getDatabase(uid);
        if (db == null) {
            LogFacadeLite.error("imsdk-db", "MessageProvider#query messages table error, db is null.");
            return null;
        }
        // ChatManager is told the current uid before any table access. Each data method repeats
        // this step.
        ChatManager.getInstance().onUidChanged(uid);
        String tableName = "messages";
        String groupByString = null;
        // Codes 1, 3 and 5 to 10 share the selection narrowing below, code 4 returns grouped rows,
        // and codes 2 and 11 fall to the default branch and yield null.
        switch (uriMatcher.match(uri)) {
            case 1:
            case 3:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10: {
                final long msgId = UriUtils.getPathParameter(uri, "msg_id");
                final long chatId = UriUtils.getPathParameter(uri, "chat_id");
                // The cast keeps only the low 8 bits, so a parsed chat type of 257 becomes 1.
                final byte chatType = (byte) UriUtils.getPathParameter(uri, "chat_type");
                // With msgId 7, chatId 100, chatType 1 and a caller selection of "status = ?", the
                // result is the chat-key clause, then "AND _id = 7", then "AND status = ?". The
                // caller's selectionArgs still line up because the added clauses use literals, not
                // placeholders.
                if (msgId > 0L && chatId != 0L) {
                    if (!TextUtils.isEmpty(selection)) {
                        selection = DatabaseUtils.buildChatKeySelection("messages", chatId, chatType)
                                .append(" AND ").append(BaseColumns._ID).append(" = ").append(msgId)
                                .append(" AND ").append(selection).toString();
                    } else {
                        selection = DatabaseUtils.buildChatKeySelection("messages", chatId, chatType)
                                .append(" AND ").append(BaseColumns._ID).append(" = ").append(msgId)
                                .toString();
                    }
                } else if (msgId > 0L) {
                    // Only a message id is present, so an _id equality is put in front of any
                    // caller selection.
                    if (!TextUtils.isEmpty(selection)) {
                        selection = BaseColumns._ID + " = " +
                                msgId + " AND " + selection;
                    } else {
                        selection = BaseColumns._ID + " = " + msgId;
                    }
                } else if (chatId != 0) {
                    // Only a chat id is present, so the selection is narrowed to that chat key.
                    // When neither id is present, the caller's selection passes through unchanged.
                    if (!TextUtils.isEmpty(selection)) {
                        selection = DatabaseUtils.buildChatKeySelection("messages", chatId, chatType)
                                .append(" AND ").append(selection).toString();
                    } else {
                        selection = DatabaseUtils.buildChatKeySelection("messages", chatId, chatType)
                                .toString();
                    }
                }
                // groupBy is always null on this path; grouping happens only for code 4.
                return db.query(tableName, projection, selection, selectionArgs, groupByString, null, sortOrder);
            }
            case 4: {
                // Code 4 ignores any id segments and applies the caller's selection to the grouped
                // subquery instead.
                return queryGroupedMessages(db, projection, selection, selectionArgs, sortOrder);
            }
            default:{
                LogFacadeLite.error("imsdk-db", "MessageProvider#query messages table with unknown uri:" + uri);
                return null;
            }
        }
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        LogFacadeLite.debug("imsdk-db", "MessageProvider#insert messages table values[" + values + "], uri:{" + uri + "}");
        final long uid = UriUtils.getPathParameter(uri, "uid");
        if (uid == 0L) {
            LogFacadeLite.error("imsdk-db", "MessageProvider#insert messages table error, uid is 0.");
            return null;
        }
        final DbWrapper db = MessageDbManager.getDatabase(uid);
        if (db == null) {
            LogFacadeLite.error("imsdk-db", "MessageProvider#insert messages table error, db is null.");
            return null;
        }
        ChatManager.getInstance().onUidChanged(uid);
        String tableName = "messages";
        switch (uriMatcher.match(uri)) {
            // Only the bare table URI accepts a single insert. The returned URI appends the new
            // row id, e.g. messages/42/15 for row 15.
            case 1: {
                long rowId = db.insert(tableName, null, values);
                // A non-positive row id is treated as failure and yields null rather than a URI.
                if (rowId > 0L) {
                    return ContentUris.withAppendedId(uri, rowId);
                }
                return null;
            }
            default:{
                LogFacadeLite.error("imsdk-db", "MessageProvider#insert messages table with unknown uri:" + uri);
                return null;
            }
        }
    }

    @Override
    public int bulkInsert(@NonNull Uri uri, @NonNull ContentValues[] values) {
        LogFacadeLite.debug("imsdk-db", "MessageProvider#bulkInsert messages table, uri:{" + uri + "}");
        final long uid = UriUtils.getPathParameter(uri, "uid");
        if (uid == 0L) {
            LogFacadeLite.error("imsdk-db", "MessageProvider#bulkInsert messages table error, uid is 0.");
            return -1;
        }
        final DbWrapper db = MessageDbManager.getDatabase(uid);
        if (db == null) {
            LogFacadeLite.error("imsdk-db", "MessageProvider#bulkInsert data into messages table error, db is null.");
            return -1;
        }
        ChatManager.getInstance().onUidChanged(uid);
        // The value stays -1 for an unknown code or action, or for a zero timestamp, so callers
        // can tell a failure apart from 0 rows.
        int insertedRows = -1;
        switch (uriMatcher.match(uri)) {
            case 1: {
                // insert messages into the messages table
                insertedRows = insertMessages(db, values);
                break;
            }
            // Codes 3 and 9 both dispatch on the action path parameter; any action other than 2 or
            // 5 is logged and leaves -1.
            case 3:
            case 9: {
                // action 2: update status and time of messages;
                // action 5: insert new received messages into the messages table
                final long action = UriUtils.getPathParameter(uri, "action");
                if (action == 2L) {
                    insertedRows = updateMessagesStatusAndTime(db, values);
                } else if (action == 5L) {
                    insertedRows = insertNewMessages(db, uid, values);
                } else {
                    LogFacadeLite.error("imsdk-db", "MessageProvider#bulkInsert messages table with unknown uri:" + uri);
                }
                break;
            }
            case 11:{
                final long serverTimestamp = UriUtils.getPathParameter(uri, "service_timestamp");
                // The URI helper already rejects non-positive timestamps, but a URI built by other
                // means can still parse to 0, so this check stops it before any rows change.
                if (serverTimestamp == 0L) {
                    LogFacadeLite.error("imsdk-message", "MessageProvider#bulkInsert adjust send fail msgs time error, serviceTimestamp is 0");
                    break;
                }
                insertedRows = adjustSendFailMsgsTime(db, uid, serverTimestamp);
                break;
            }
            default:{
                LogFacadeLite.error("imsdk-db", "MessageProvider#bulkInsert messages table with unknown uri:" + uri);
            }
        }
        return insertedRows;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        LogFacadeLite.debug("imsdk-db", "MessageProvider#delete messages table, uri:{" + uri + "}");
        final long uid = UriUtils.getPathParameter(uri, "uid");
        if (uid == 0L) {
            LogFacadeLite.error("imsdk-db", "MessageProvider#delete messages table error, uid is 0.");
            return -1;
        }
        final DbWrapper db = MessageDbManager.getDatabase(uid);
        if (db == null) {
            LogFacadeLite.error("imsdk-db", "MessageProvider#delete messages table error, db is null.");
            return -1;
        }
        ChatManager.getInstance().onUidChanged(uid);
        String tableName = "messages";
        int deletedRows = -1;
        switch (uriMatcher.match(uri)) {
            // delete narrows selections the same way as query but accepts only codes 1, 5, 6 and
            // 7. The service_ps codes fall to the default branch and return -1.
            case 1:
            case 5:
            case 6:
            case 7: {
                final long msgId = UriUtils.getPathParameter(uri, "msg_id");
                final long chatId = UriUtils.getPathParameter(uri, "chat_id");
                final byte chatType = (byte) UriUtils.getPathParameter(uri, "chat_type");
                if (msgId > 0L && chatId != 0L) {
                    if (!TextUtils.isEmpty(selection)) {
                        selection = DatabaseUtils.buildChatKeySelection("messages", chatId, chatType)
                                .append(" AND ").append(BaseColumns._ID).append(" = ").append(msgId)
                                .append(" AND ").append(selection).toString();
                    } else {
                        selection = DatabaseUtils.buildChatKeySelection("messages", chatId, chatType)
                                .append(" AND ").append(BaseColumns._ID).append(" = ").append(msgId)
                                .toString();
                    }
                } else if (msgId > 0L) {
                    if (!TextUtils.isEmpty(selection)) {
                        selection = BaseColumns._ID + " = " +
                                msgId + " AND " + selection;
                    } else {
                        selection = BaseColumns._ID + " = " + msgId;
                    }
                } else if (chatId != 0) {
                    if (!TextUtils.isEmpty(selection)) {
                        selection = DatabaseUtils.buildChatKeySelection("messages", chatId, chatType)
                                .append(" AND ").append(selection).toString();
                    } else {
                        selection = DatabaseUtils.buildChatKeySelection("messages", chatId, chatType).toString();
                    }
                }
                // When no message or chat id was found, the caller's selection is used as given,
                // so a null selection is passed straight to DbWrapper.delete.
                deletedRows = db.delete(tableName, selection, selectionArgs);
                break;
            }
            case 2:{
                // Code 2 skips the selection and rebuilds the table, so its return value is the
                // fixed value from deleteAllMessages, not a row count.
                deletedRows = deleteAllMessages(db);
                break;
            }
            default:{
                LogFacadeLite.error("imsdk-db", "MessageProvider#delete messages table with unknown uri:" + uri);
            }
        }
        return deletedRows;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        LogFacadeLite.debug("imsdk-db", "MessageProvider#update messages table, uri:{" + uri + "}");
        final long uid = UriUtils.getPathParameter(uri, "uid");
        if (uid == 0L) {
            LogFacadeLite.error("imsdk-db", "MessageProvider#update messages table error, uid is 0.");
            return -1;
        }
        final DbWrapper db = MessageDbManager.getDatabase(uid);
        if (db == null) {
            LogFacadeLite.error("imsdk-db", "MessageProvider#update messages table error, db is null.");
            return -1;
        }
        ChatManager.getInstance().onUidChanged(uid);
        String tableName = "messages";
        int updatedRows = -1;
        switch (uriMatcher.match(uri)) {
            // Codes 1 and 5 to 7 write the caller's values under the same selection narrowing that
            // query and delete use.
            case 1:
            case 5:
            case 6:
            case 7: {
                final long msgId = UriUtils.getPathParameter(uri, "msg_id");
                final long chatId = UriUtils.getPathParameter(uri, "chat_id");
                final byte chatType = (byte) UriUtils.getPathParameter(uri, "chat_type");
                if (msgId > 0L && chatId != 0L) {
                    if (!TextUtils.isEmpty(selection)) {
                        selection = DatabaseUtils.buildChatKeySelection("messages", chatId, chatType)
                                .append(" AND ").append(BaseColumns._ID).append(" = ").append(msgId)
                                .append(" AND ").append(selection).toString();
                    } else {
                        selection = DatabaseUtils.buildChatKeySelection("messages", chatId, chatType)
                                .append(" AND ").append(BaseColumns._ID).append(" = ").append(msgId)
                                .toString();
                    }
                } else if (msgId > 0L) {
                    if (!TextUtils.isEmpty(selection)) {
                        selection = BaseColumns._ID + " = " +
                                msgId + " AND " + selection;
                    } else {
                        selection = BaseColumns._ID + " = " + msgId;
                    }
                } else if (chatId != 0) {
                    if (!TextUtils.isEmpty(selection)) {
                        selection = DatabaseUtils.buildChatKeySelection("messages", chatId, chatType)
                                .append(" AND ").append(selection).toString();
                    } else {
                        selection = DatabaseUtils.buildChatKeySelection("messages", chatId, chatType).toString();
                    }
                }
                updatedRows = db.update(tableName, values, selection, selectionArgs);
                break;
            }
            // Service_ps codes go through updateMessagesByAction, which picks the behaviour and
            // the ChatManager notification from the action.
            case 3:
            case 9:
            case 10: {
                // The action is narrowed to int here to match the switch in
                // updateMessagesByAction.
                final int action = (int) UriUtils.getPathParameter(uri, "action");
                final long msgId = UriUtils.getPathParameter(uri, "msg_id");
                updatedRows = updateMessagesByAction(db, action, msgId, values, selection, selectionArgs);
                break;
            }
            default:{
                LogFacadeLite.error("imsdk-db", "MessageProvider#update messages table with unknown uri:" + uri);
            }
        }
        return updatedRows;
    }

    /**
     * Writes every entry in one transaction and returns how many entries got a positive row id. A
     * null or empty array returns 0, not -1.
     */
    public final int insertMessages(DbWrapper database, ContentValues[] values) {
        int rows = 0;
        if (values == null || values.length <= 0) {
            LogFacadeLite.error("imsdk-db", "MessageProvider#insertMessages, values is empty.");
            return rows;
        }
        database.beginTransaction();
        for (ContentValues value : values) {
            long rowId;
            boolean isInsertOrReplace = false;
            // The "__sql_insert_or_replace__" key is a control flag, not a column. It is removed
            // so it never reaches SQL, which also changes the caller's ContentValues object.
            if (value.containsKey("__sql_insert_or_replace__")) {
                isInsertOrReplace = value.getAsBoolean("__sql_insert_or_replace__");
                value.remove("__sql_insert_or_replace__");
            }
            if (isInsertOrReplace) {
                // replace overwrites a row that conflicts on a unique key, whereas insert leaves
                // the existing row alone. Only a positive row id from either call is counted.
                rowId = database.replace("messages", null, value);
            } else {
                rowId = database.insert("messages", null, value);
            }
            if (rowId > 0L) {
                rows++;
            }
        }
        // Marking the transaction successful before ending it commits every write made in the
        // loop.
        database.setTransactionSuccessful();
        database.endTransaction();
        return rows;
    }

    /**
     * Finds this uid's failed sends whose time is later than the given timestamp and moves them
     * just below it while keeping their order. Times 1500, 1300 and 1200 with a timestamp of 1000
     * become 1000, 999 and 998. Updated messages are then dispatched to ChatManager.
     */
    public final int adjustSendFailMsgsTime(DbWrapper database, long myUid, long adjustedClientTimeMillies) {
        int rows = 0;
        Cursor cursor = null;
        List<SimpleMessage> needToUpateMsgs = new ArrayList<>();
        List<SimpleMessage> lastestUpdateMsgs = new ArrayList<>();
        String[] columns = new String[]{BaseColumns._ID, "chat_id",
                "chat_type",
                "status", "time"};
        String selection = "time" + " > ? AND " + "uid" +
                " = ? AND (" + "status" + " = ? OR " + "status" +
                " = ?)";
        // status 4 and status 7 are the failed send states
        String[] selectionArgs = new String[]{String.valueOf(adjustedClientTimeMillies), String.valueOf(myUid), String.valueOf(4),
                String.valueOf(7)};
        try {
            // The transaction starts inside the try, but it is ended further down on both the
            // empty and the non-empty path, after the cursor is closed.
            database.beginTransaction();
            // Sorting by time DESC puts the newest failure at index 0, so it gets the timestamp
            // itself and older ones get smaller values.
            cursor = database.query("messages", columns, selection,
                    selectionArgs,
                    null, null, "time" + " DESC");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ContentValues contentValues = new ContentValues();
                    // Each row is copied into ContentValues so SimpleMessage.copyFrom can fill a
                    // message object from it.
                    contentValues.put(BaseColumns._ID, cursor.getLong(cursor.getColumnIndex(BaseColumns._ID)));
                    contentValues.put("chat_id", cursor.getLong(cursor.getColumnIndex("chat_id")));
                    contentValues.put("chat_type", cursor.getLong(cursor.getColumnIndex("chat_type")));
                    contentValues.put("status", cursor.getInt(cursor.getColumnIndex("status")));
                    contentValues.put("time", cursor.getLong(cursor.getColumnIndex("time")));
                    SimpleMessage msg = new SimpleMessage();
                    msg.copyFrom(contentValues);
                    needToUpateMsgs.add(msg);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // An exception while reading is logged, not rethrown, so any messages collected before
            // it are still updated below.
            LogFacadeLite.errorWithThrowable("imsdk-message", "MessageProvider#adjustSendFailMsgsTime error", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        // With nothing to move, the empty transaction is still committed and ended before
        // returning 0.
        if (needToUpateMsgs.isEmpty()) {
            database.setTransactionSuccessful();
            database.endTransaction();
            return rows;
        }

        for (int i=0; i<needToUpateMsgs.size(); i++) {
            ContentValues updateValues = new ContentValues();
            // Subtracting the index keeps every new time distinct and preserves the DESC order;
            // index 2 with a timestamp of 1000 gives 998.
            long timeStamp = adjustedClientTimeMillies - i;
            updateValues.put("time", timeStamp);
            int result = database.update("messages", updateValues, BaseColumns._ID + " = "  + needToUpateMsgs.get(i).msgId, null);
            if (result > 0) {
                SimpleMessage updateSuccessMsg = needToUpateMsgs.get(i);
                // The in-memory copy gets the new time so the dispatched message matches the
                // stored row.
                updateSuccessMsg.time = timeStamp;
                lastestUpdateMsgs.add(updateSuccessMsg);
                rows++;
            }
        }
        database.setTransactionSuccessful();
        database.endTransaction();
        if (!lastestUpdateMsgs.isEmpty()) {
            // Dispatch happens after the transaction ends, and only for rows whose update reported
            // a change.
            ChatManager.getInstance().dispatchSimpleMessages(lastestUpdateMsgs);
        }
        return rows;
    }

    /**
     * Each entry is read through SimpleMessage.copyFrom, and only its status and time are written,
     * to the row whose _id equals its msgId. Entries with msgId 0 or below are skipped.
     */
    public final int updateMessagesStatusAndTime(DbWrapper database, ContentValues[] values) {
        int rows = 0;
        if (values == null || values.length <= 0) {
            return rows;
        }
        List<SimpleMessage> simpleMessages = new ArrayList<>();
        database.beginTransaction();
        for (ContentValues value : values) {
            SimpleMessage simpleMessage = new SimpleMessage();
            simpleMessage.copyFrom(value);
            if (simpleMessage.msgId > 0L) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("status", simpleMessage.status);
                contentValues.put("time", simpleMessage.time);

                // Only the status and time columns are updated; other fields read from the entry
                // are not written.
                final long result = database.update("messages", contentValues, BaseColumns._ID + "=" + simpleMessage.msgId, null);
                if (result > 0L) {
                    simpleMessages.add(simpleMessage);
                    rows++;
                }
            }
        }
        database.setTransactionSuccessful();
        database.endTransaction();
        // Only messages whose row update reported a change are dispatched, after the transaction
        // has ended.
        if (!simpleMessages.isEmpty()) {
            ChatManager.getInstance().dispatchSimpleMessages(simpleMessages);
        }
        return rows;
    }

    /**
     * Stores received messages on the IM thread while the caller waits, then delivers results from
     * the caller's thread. The return value counts stored rows, messages consumed by
     * InterceptorChain, and intercepted messages that were handled successfully.
     */
    public final int insertNewMessages(final DbWrapper db, final long myUid, final ContentValues[] values) {
        int rows = 0;
        if (values == null || values.length <= 0) {
            LogFacadeLite.error("imsdk-db", "MessageProvider#insertNewMessages, values is empty.");
            return rows;
        }
        // These collections are filled inside the IM-thread runnable and read here only after
        // latch.await() returns. The latch makes the runnable's writes visible to this thread.
        final Map<IMChatKey, List<BigoMessage>> interceptedMsgs = new HashMap<IMChatKey, List<BigoMessage>>();
        final Map<IMChatKey, List<BigoMessage>> newMsgs = new HashMap<IMChatKey, List<BigoMessage>>();
        final List<BigoReadMessage> readMsgs = new ArrayList<BigoReadMessage>();
        final Map<IMChatKey, List<BigoMessage>> unknownChats = new HashMap<IMChatKey, List<BigoMessage>>();
        final ArrayList<Map<String, String>> statMaps = new ArrayList<Map<String, String>>();
        final ArrayList<ContentValues> steps = new ArrayList<>();

        // elapsedRealtime is read at the start and the end so the final log line reports how long
        // the whole call took.
        final long beginTime = SystemClock.elapsedRealtime();
        // The latch is released in an outer finally, so the caller stops waiting even if the
        // runnable throws. In that case counts stays at zero.
        final CountDownLatch latch = new CountDownLatch(1);
        final int[] counts = new int[2];
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                int rows = 0;
                int interceptedCount = 0;
                try {
                db.beginTransaction();
                try {
                for (ContentValues value : values) {
                    // Entries without a msg_type key default to type 1.
                    byte msgType = 1;
                    if (value.containsKey("msg_type")) {
                        msgType = value.getAsByte("msg_type");
                    }
                    BigoMessage message = null;
                    // message type 10 is a read receipt
                    if (msgType == 10) {
                        // Type 10 becomes a BigoReadMessage. Every other type is built as a
                        // BigoMessage and then passed through the SDK message factory, which may
                        // return null.
                        message = new BigoReadMessage();
                        message.copyFrom(value);
                    } else {
                        message = new BigoMessage(msgType);
                        message.copyFrom(value);
                        message = MessageSdk.getMessageFactory().copy(message);
                    }
                    if (message == null) {
                        LogFacadeLite.error("imsdk-db", "MessageProvider#insertNewMessages, message is null.");
                        continue;
                    }

                    final IMChatKey msgChatKey = new IMChatKey(message.chatId, message.chatType);
                    // Messages with a zero uid or sendSeq are skipped and not counted, because the
                    // fallback update below matches existing rows on exactly these two fields.
                    if (message.uid == 0L || message.sendSeq == 0L) {
                        LogFacadeLite.error("imsdk-db",
                                "MessageProvider#insertNewMessages, message.uid=" +
                                        message.uid + ", message.sendSeq=" + message.sendSeq);
                        continue;
                    }

                    // Messages for a chat that MessageSdk reports as visible are stored with
                    // status 11 instead of the incoming status.
                    if (MessageSdk.isChatVisible(msgChatKey)){
                        message.status = 11;
                    }

                    // Messages that ChatSettings wants to intercept are not written here. They are
                    // grouped by chat key and counted separately, then passed to
                    // handleInterceptedMessages once the transaction is over.
                    if (ChatSettings.getInstance().shouldIntercept(message)) {
                        // 对于需要拦截的消息，另外缓存起来，拦截成功后再通知上层消息上来了
                        if (!ChatTypes.isSpecialChat(message.chatType)) {
                            // Funnel steps are recorded only for chat types that ChatTypes does
                            // not flag as special; the same check guards every step added in this
                            // loop.
                            steps.add(FunnelStatHelper.toContentValues(message.uid, message.sendSeq, 3, 4, SystemClock.uptimeMillis()));
                        }

                        List<BigoMessage> intercepteds = interceptedMsgs.get(msgChatKey);
                        if (intercepteds == null) {
                            intercepteds = new ArrayList<BigoMessage>();
                            interceptedMsgs.put(msgChatKey, intercepteds);
                        }
                        intercepteds.add(message);
                        interceptedCount++;
                        continue;
                    } else {
                        // A message consumed by InterceptorChain is counted as handled but never
                        // stored or dispatched.
                        boolean intercepted = InterceptorChain.getInstance().interceptReceive(message, myUid);
                        if (intercepted) {
                            rows++;
                            continue;
                        }
                    }
                    // Only the columns produced by genSimpleContentValues are written for a new
                    // row.
                    ContentValues values = message.genSimpleContentValues();
                    final ChatStatEvent statBuilder = FunnelStatHelper.buildMsgStat(message, myUid);
                    // The listener copies the insert's error code and message into the stat event.
                    // That event is reported only when the insert gets no positive row id.
                    DbWrapper.ErrorListener listener = new DbWrapper.ErrorListener() {
                        @Override
                        public void onError(int errorCode, String errorMsg, Exception e) {
                            statBuilder.setErrorCode(errorCode);
                            statBuilder.setErrorMsg(errorMsg);
                        }
                    };
                    message.id = db.insertWithListener("messages", null, values,
                            listener);
                    if (message.id > 0L) {
                        if (!ChatTypes.isSpecialChat(message.chatType)) {
                            steps.add(FunnelStatHelper.toContentValues(message.uid, message.sendSeq, 6, 8, SystemClock.uptimeMillis()));
                        }
                        // Stored messages of chat types 0, 1, 2 and 4 are queued for notification.
                        // Type 10 read receipts go to readMsgs, and all other chat types collect
                        // in unknownChats.
                        switch (message.chatType) {
                            case 0:
                            case 1:
                            case 2:
                            case 4: {
                                if (message.msgType == 10 && message instanceof BigoReadMessage) {
                                    readMsgs.add((BigoReadMessage)message);
                                    break;
                                }
                                List<BigoMessage> msgs = newMsgs.get(msgChatKey);
                                if (msgs == null) {
                                    msgs = new ArrayList<BigoMessage>();
                                    newMsgs.put(msgChatKey, msgs);
                                }
                                msgs.add(message);
                                break;
                            }
                            default: {
                                List<BigoMessage> msgs = unknownChats.get(msgChatKey);
                                if (msgs == null) {
                                    msgs = new ArrayList<BigoMessage>();
                                    unknownChats.put(msgChatKey, msgs);
                                }
                                msgs.add(message);
                                break;
                            }
                        }
                        rows++;
                    } else {
                        // When the insert yields no positive row id, the existing row with the
                        // same uid and send_seq gets its msg_type overwritten. A match counts as
                        // stored with stat type 1, and no match gives stat type 2.
                        ContentValues updateval = new ContentValues();
                        updateval.put("msg_type", message.msgType);
                        final int result = db.update("messages", updateval, "uid=" + message.uid + " AND " +
                                "send_seq=" + message.sendSeq, null);
                        int status;
                        if (result > 0) {
                            rows++;
                            status = 1;

                            if (!ChatTypes.isSpecialChat(message.chatType)) {
                                steps.add(FunnelStatHelper.toContentValues(message.uid, message.sendSeq, 6, 8, SystemClock.uptimeMillis()));
                            }
                        } else {
                            status = 2;
                            LogFacadeLite.error("imsdk-db",
                                    "MessageProvider#insertNewMessages fail, message.uid=" +
                                            message.uid + ", message.sendSeq=" + message.sendSeq);
                        }
                        // A stat map is built only on this fallback path, so messages that insert
                        // normally produce no stat event.
                        statBuilder.setType(status);
                        Map<String, String> statMap = statBuilder.toStatMap();
                        statMaps.add(statMap);
                    }
                }
                // Success is marked after the loop, so the commit covers all entries together. The
                // finally still ends the transaction if an entry throws, and then nothing is
                // committed.
                db.setTransactionSuccessful();
                } finally {
                db.endTransaction();
                }
                // Results leave the runnable through the counts array, one per call, because the
                // anonymous class cannot assign the enclosing method's locals. The outer code reads
                // it only after the latch is released.
                counts[0] = rows;
                counts[1] = interceptedCount;
                } finally {
                latch.countDown();
                }
            }
        });

        try {
            // The caller blocks until the IM thread finishes. On interruption the interrupt flag
            // is set again so callers can still see it.
            latch.await();
        } catch (InterruptedException e){
            LogFacadeLite.infoWithThrowable("imsdk-message", "MessageProvider#insertNewMessages error", e);
            Thread.currentThread().interrupt();
        }
        int insertedRows = counts[0];
        final int interceptedCount = counts[1];

        // Intercepted messages go to ChatSettings only after the IM-thread work is done. They are
        // added to the returned count, and each gets a funnel step, only when the handler returns
        // true.
        if (interceptedMsgs.size() > 0) {
            // 如果有需要拦截的消息，消息存储成功后交由外部拦截器处理
            if (ChatSettings.getInstance().handleInterceptedMessages(interceptedMsgs)) {
                insertedRows += interceptedCount;
                for (Map.Entry<IMChatKey, List<BigoMessage>> entry : interceptedMsgs.entrySet()) {
                    List<BigoMessage> intercepts = entry.getValue();
                    if (intercepts != null) {
                        for (BigoMessage m : intercepts) {
                            steps.add(FunnelStatHelper.toContentValues(m.uid, m.sendSeq, 4, 8, SystemClock.uptimeMillis()));
                        }
                    }
                }
            } else {
                LogFacadeLite.error("imsdk-db", "#insertNewMessages error, interceptedMsgs handle error");
            }
        }

        if (newMsgs.size() > 0) {
            // Notifications are grouped by chat key, so each chat receives all of its new messages
            // in one call.
            ChatManager.getInstance().notifyMessagesReceived(newMsgs);
        }
        if (!readMsgs.isEmpty()) {
            ChatManager.getInstance().notifyReadMessages(readMsgs);
        }

        if (unknownChats.size() > 0) {
            // messages of unknown chat types are stored but not dispatched
        }

        if (!statMaps.isEmpty()) {
            for (Map<String, String> statMap : statMaps) {
                // Each fallback stat map is reported as its own deferred event.
                StatsSdk.getDefaultInstance().reportEventDefer("050101055", statMap);
            }
        }

        // Funnel steps from both threads go out in a single IPC call, which runs even when the
        // list is empty.
        IpcHelper.bulkInsertValues(8, steps);
        final long endTime = SystemClock.elapsedRealtime();
        LogFacadeLite.info("imsdk-db", "MessageProvider#insertNewMessages use time=" + (endTime - beginTime));
        return insertedRows;
    }

    /**
     * Builds one row per chat from a subquery that adds custom_type, which folds chat types 0 and
     * 1 together. Projection {chat_id,time}, sortOrder "time DESC" and selection "uid = ?" give
     * SELECT chat_id,time, custom_type FROM (SELECT chat_id,time, CASE ... END custom_type FROM
     * messages ORDER BY time DESC) WHERE uid = ? GROUP BY chat_id, custom_type.
     */
    public final Cursor queryGroupedMessages(@NonNull DbWrapper database, @Nullable String[] projection, @Nullable String selection,
                                                                    @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        StringBuilder projectionForSql = new StringBuilder();
        // A null or empty projection becomes "*", and custom_type is still appended after it in
        // both SELECT lists.
        if (projection == null || projection.length == 0) {
            projectionForSql.append("*");
        } else {
            for (int i = 0; i < projection.length; i++) {
                projectionForSql.append(projection[i]);
                if (i != (projection.length - 1)) {
                    projectionForSql.append(",");
                }
            }
        }
        final StringBuilder internalSql = new StringBuilder("SELECT ");
        internalSql.append(projectionForSql);
        internalSql.append(", CASE WHEN (");
        internalSql.append("chat_type");
        internalSql.append(" = ");
        internalSql.append(0);
        internalSql.append(" OR ");
        internalSql.append("chat_type");
        internalSql.append(" = ");
        internalSql.append(1);
        internalSql.append(") THEN 1");
        internalSql.append(" ELSE ").append("chat_type").append(" END custom_type");
        internalSql.append(" FROM ").append("messages");
        // The caller's sortOrder orders the inner subquery, not the grouped result.
        internalSql.append(" ORDER BY ").append(sortOrder);
        StringBuilder finalSql = new StringBuilder("SELECT ");
        finalSql.append(projectionForSql);
        finalSql.append(", custom_type ");
        finalSql.append("FROM ");
        finalSql.append("(").append(internalSql).append(")");
        // The caller's selection is applied to the outer query, so it may refer only to columns
        // that the projection exposes, or to custom_type.
        if (!TextUtils.isEmpty(selection)) {
            finalSql.append(" WHERE ").append(selection);
        }
        // Grouping on chat_id together with custom_type puts chat types 0 and 1 of the same chat
        // into one row, while other chat types stay separate.
        finalSql.append(" GROUP BY ").append("chat_id").append(", custom_type");
        return database.rawQuery(finalSql.toString(), selectionArgs);
    }

    /**
     * Drops and recreates the table in one transaction instead of deleting rows. Because no row
     * count is available, every call returns Integer.MAX_VALUE.
     */
    public final int deleteAllMessages(DbWrapper database) {
        database.beginTransaction();
        MessageTable.dropTable(database);
        MessageTable.createTableIfNotExist(database);
        database.setTransactionSuccessful();
        database.endTransaction();
        return Integer.MAX_VALUE;
    }

    public final int updateMessagesByAction(DbWrapper database, int action, long msgId, ContentValues values,
                                       String selection, String[] selectionArgs) {
        // The value stays -1 when the action is unknown or a required message id is missing, so
        // callers can tell that apart from 0 updated rows.
        int result = -1;
        switch (action) {
            // Action 1 updates with the caller's selection as given, ignoring any msgId, and
            // reloads every chat if any row changed.
            case 1: {
                result = database.update("messages", values, selection, selectionArgs);
                if (result > 0) {
                    ChatManager.getInstance().reloadAllChats();
                }
                break;
            }
            case 2:
            case 3: {
                // Actions 2 and 3 work on a single message; without a positive msgId nothing is
                // written and -1 is returned.
                if (msgId > 0L) {
                    if (!TextUtils.isEmpty(selection)) {
                        selection = BaseColumns._ID + " = " +
                                msgId + " AND " + selection;
                    } else {
                        selection = BaseColumns._ID + " = " + msgId;
                    }
                    result = database.update("messages", values, selection, selectionArgs);
                    if (result > 0) {
                        SimpleMessage message = new SimpleMessage();
                        // The notified message has only the fields present in the written values,
                        // plus the msgId taken from the URI.
                        message.copyFrom(values);
                        message.msgId = msgId;
                        List<SimpleMessage> simpleMessages = new ArrayList<>();
                        simpleMessages.add(message);
                        // After the same write, action 2 dispatches the message as a general
                        // update, while action 3 passes it to updateReadStatus.
                        if (action == 2) {
                            ChatManager.getInstance().dispatchSimpleMessages(simpleMessages);
                        } else if (action == 3) {
                            ChatManager.getInstance().updateReadStatus(simpleMessages);
                        }
                    }
                }
                break;
            }
            case 6: {
                // chat type of the message changed
                if (msgId > 0L) {
                    if (!TextUtils.isEmpty(selection)) {
                        selection = BaseColumns._ID + " = " +
                                msgId + " AND " + selection;
                    } else {
                        selection = BaseColumns._ID + " = " + msgId;
                    }
                    long chatId = 0;
                    byte oldChatType = -1;
                    // old_chat_type and chat_id are removed before the write so they are not
                    // stored as columns, while chat_type stays in values and is written. Missing
                    // keys leave oldChatType at -1 and chatId at 0.
                    if (values.containsKey("old_chat_type")) {
                        oldChatType = values.getAsByte("old_chat_type");
                        values.remove("old_chat_type");
                    }
                    if (values.containsKey("chat_id")) {
                        chatId = values.getAsLong("chat_id");
                        values.remove("chat_id");
                    }
                    result = database.update("messages", values, selection, selectionArgs);
                    if (result > 0) {
                        byte newChatType = -1;
                        if (values.containsKey("chat_type")) {
                            newChatType = values.getAsByte("chat_type");
                        }
                        // ChatManager is told about the move from the old chat key to the new chat
                        // type only when a chat id was given and chat_type was in the values.
                        if (chatId > 0 && newChatType != -1) {
                            ChatManager.getInstance().notifyChatTypeChanged(new IMChatKey(chatId, oldChatType), newChatType, msgId);
                        }
                    }
                }
                break;
            }
            case 7: {
                // send seq of the message changed
                if (msgId > 0L) {
                    if (!TextUtils.isEmpty(selection)) {
                        selection = BaseColumns._ID + " = " +
                                msgId + " AND " + selection;
                    } else {
                        selection = BaseColumns._ID + " = " + msgId;
                    }
                    // All three keys are required. Without them nothing is written, an error is
                    // logged, and the result stays -1.
                    if (values.containsKey("chat_id") &&
                            values.containsKey("send_seq") &&
                            values.containsKey("chat_type")) {
                        final long chatId = values.getAsLong("chat_id");
                        final long sendSeq = values.getAsLong("send_seq");
                        final byte chatType = values.getAsByte("chat_type");
                        // chat_id and chat_type are removed so only send_seq and any other values
                        // are written. The removed pair is still used to build the chat key for
                        // the notification.
                        values.remove("chat_id");
                        values.remove("chat_type");
                        result = database.update("messages", values, selection, selectionArgs);
                        // A zero sendSeq or chatId still lets the row update go through, but no
                        // notification is sent.
                        if (result > 0 && sendSeq != 0 && chatId != 0) {
                            final IMChatKey chatKey = new IMChatKey(chatId, chatType);
                            ChatManager.getInstance().notifySendSeqUpdated(chatKey, msgId, sendSeq);
                        }
                    } else {
                        LogFacadeLite.error("imsdk-message", "MessageProvider#updateMessages " +
                                "update message send seq error: chatid or sendSeq is null");
                    }
                }
                break;
            }
            default:{
                LogFacadeLite.error("imsdk-db", "MessageProvider#updateMessages action match none. " +
                        "action = " + action);
                break;
            }
        }
        // The result is the row count from the single update that ran, or -1 when no update was
        // attempted.
        return result;
    }
}
