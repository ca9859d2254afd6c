/*
 * Performs synchronous message-database reads and writes through a content provider, with one
 * static method per operation. Each method checks its arguments, builds a URI from the uid (and
 * for single-message updates the msgId) plus a numeric action code, then acquires a
 * ContentProviderClient through getProviderClient. It runs exactly one update, query or bulkInsert
 * and releases the client in a finally block. Every failure path logs under the imsdk-db tag and
 * returns false, 0, null or an empty list. Acquisition failures and thrown provider calls also
 * report the uid to DbErrorHandler.recordAcquireFailed. No state is kept between calls, so the
 * methods can be called in any order.
 */
package app.message.db;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.chat.database.DatabaseUtils;
import app.log.LogFacadeLite;
import database.DbErrorHandler;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.sdk.message.BigoProvider;
import sg.bigo.sdk.message.database.content.MessageProvider;
import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.datatype.SimpleMessage;

/**
 * Marks every method as meant for a background thread, since each provider call blocks until the
 * provider answers.
 */
@WorkerThread
public class DatabaseOperator {

    private static final String TAG = "imsdk-db";

    /**
     * Thin wrapper over DatabaseUtils.acquireProviderClient. Every caller below treats a null
     * result as an acquisition failure and releases a non-null client after its single operation.
     */
    public static ContentProviderClient getProviderClient(
            @NonNull Context context,
            @NonNull Uri uri) {
        return DatabaseUtils.acquireProviderClient(context, uri);
    }

    /**
     * Writes the uid to the provider under action code 1. Unlike the other methods, the URI comes
     * from BigoProvider and does not carry the uid, so the uid travels only in the values. Returns
     * true only when the provider reports at least one updated row.
     */
    public static boolean updateUid(Context context, long uid) {
        if (context == null) {
            LogFacadeLite.error(TAG, "DatabaseOperator#updateUid error, context is null.");
            return false;
        }
        // Only zero is refused here and in the other methods; any other uid, negative included, is
        // used as given.
        if (uid == 0) {
            LogFacadeLite.error(TAG, "DatabaseOperator#updateUid error, uid is 0.");
            return false;
        }
        // A null URI ends the call before any client is acquired, so nothing needs releasing on
        // this path.
        Uri uri = BigoProvider.getContentUriWithAction(1);
        if (uri == null) {
            LogFacadeLite.error(TAG, "DatabaseOperator#updateUid error, uri is null.");
            return false;
        }
        ContentProviderClient providerClient = getProviderClient(context, uri);
        if (providerClient == null) {
            LogFacadeLite.error(TAG, "DatabaseOperator#updateUid error, providerClient is null.");
            // An acquisition failure is reported with the uid before returning, which is the same
            // bookkeeping the catch blocks do for a thrown provider call.
            DbErrorHandler.recordAcquireFailed(uid);
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        // rows starts at 0 so that a thrown update leaves the method returning false. For example,
        // a provider exception gives rows=0 and false, while the log line below still prints.
        int rows = 0;
        try {
            rows = providerClient.update(uri, values, null, null);
        } catch (Exception e) {
            LogFacadeLite.errorWithThrowable(TAG, "updateUid error", e);
            DbErrorHandler.recordAcquireFailed(uid);
        } finally {
            // Runs after success and after an exception alike, so the client acquired above is
            // released whether or not update threw.
            providerClient.release();
        }
        // Logged after release, so a 0 here covers both no matching row and a thrown exception.
        LogFacadeLite.info(TAG, "DatabaseOperator#updateUid rows=" + rows);
        return rows > 0;
    }

    /**
     * Returns each row of the uid-scoped action-4 URI whose read_status is 4 or 3, converted by
     * DatabaseUtils.readMessage in cursor order. The result is never null, because every early
     * exit returns the empty list created first.
     */
    public static List<BigoMessage> queryAllFailedReadMessages(Context context, long uid) {
        List<BigoMessage> messages = new ArrayList<>();
        if (context == null) {
            LogFacadeLite.error(TAG, "DatabaseOperator#queryAllFailedReadMessages error, context is null.");
            return messages;
        }
        if (uid == 0) {
            LogFacadeLite.error(TAG, "DatabaseOperator#queryAllFailedReadMessages error, uid is 0.");
            return messages;
        }
        // This is the same uid-scoped URI with action 4 that queryLatestMessage reads.
        Uri uri = MessageProvider.getServicePsContentUriWithAction(uid, 4);
        if (uri == null) {
            LogFacadeLite.error(TAG, "DatabaseOperator#queryAllFailedReadMessages error, uri is null.");
            return messages;
        }
        ContentProviderClient providerClient = getProviderClient(context, uri);
        if (providerClient == null) {
            LogFacadeLite.error(TAG, "DatabaseOperator#queryAllFailedReadMessages error, providerClient is null.");
            DbErrorHandler.recordAcquireFailed(uid);
            return messages;
        }
        Cursor cursor = null;
        try {
            // The two placeholders are bound to "4" and "3", giving read_status = 4 OR read_status
            // = 3. The projection and sort order are left to the provider's defaults.
            cursor = providerClient.query(uri, null, "read_status"
                            + " = " + "?" + " OR " + "read_status" + " = " + "?" + " ",
                    new String[]{
                            String.valueOf(4),
                            String.valueOf(3)
                    }, null);
            // A false moveToFirst means there are no rows and leaves the list empty. If
            // readMessage or moveToNext throws partway, the messages already added stay in the
            // list and are returned after the catch. For example, a failure on the third row
            // returns the first two.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    BigoMessage messageInfo = DatabaseUtils.readMessage(cursor);
                    messages.add(messageInfo);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogFacadeLite.errorWithThrowable(TAG, "queryAllFailedReadMessages error", e);
            DbErrorHandler.recordAcquireFailed(uid);
        } finally {
            // The cursor is closed before the client is released, and only when the query actually
            // returned one.
            if (cursor != null) {
                cursor.close();
            }
            providerClient.release();
        }
        return messages;
    }

    /**
     * Returns the newest message for the uid by the time column. Returns null when arguments are
     * invalid, when no row comes back, or when the provider fails.
     */
    public static BigoMessage queryLatestMessage(Context context, long uid) {
        if (context == null) {
            LogFacadeLite.error(TAG, "DatabaseOperator#latestMessage error, context is null.");
            return null;
        }
        if (uid == 0) {
            LogFacadeLite.error(TAG, "DatabaseOperator#latestMessage error, uid is 0.");
            return null;
        }
        Uri uri = MessageProvider.getServicePsContentUriWithAction(uid, 4);
        if (uri == null) {
            LogFacadeLite.error(TAG, "DatabaseOperator#latestMessage error, uri is null.");
            return null;
        }
        ContentProviderClient providerClient = getProviderClient(context, uri);
        if (providerClient == null) {
            LogFacadeLite.error(TAG, "DatabaseOperator#latestMessage error, providerClient is null.");
            DbErrorHandler.recordAcquireFailed(uid);
            return null;
        }
        Cursor cursor = null;
        BigoMessage messageInfo = null;
        try {
            // The sort string carries LIMIT 1 after time DESC, asking the provider for only the
            // newest row; only the first row is read either way.
            cursor = providerClient.query(uri, null, null, null, "time DESC LIMIT 1 ");
            if (cursor != null && cursor.moveToFirst()) {
                messageInfo = DatabaseUtils.readMessage(cursor);
            }
        } catch (Exception e) {
            LogFacadeLite.errorWithThrowable(TAG, "latestMessage error", e);
            DbErrorHandler.recordAcquireFailed(uid);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            providerClient.release();
        }
        return messageInfo;
    }

    /**
     * Sets send_seq on one message addressed by msgId in the action-7 URI, with chat_id and
     * chat_type sent alongside in the values. The uid, chatId, msgId and sendSeq must each be
     * non-zero, and negatives are not refused here.
     */
    public static boolean updateMessageSendSeq(Context context, long uid, long chatId,
            byte chatType, long msgId, long sendSeq) {
        if (context == null) {
            LogFacadeLite.error(TAG, "DatabaseOperator#updateMessageSendSeq error, context is null.");
            return false;
        }
        if (uid == 0) {
            LogFacadeLite.error(TAG, "DatabaseOperator#updateMessageSendSeq error, uid is 0.");
            return false;
        }
        if (chatId == 0) {
            LogFacadeLite.error(TAG, "DatabaseOperator#updateMessageSendSeq error, chatId is 0.");
            return false;
        }
        if (msgId == 0) {
            LogFacadeLite.error(TAG, "DatabaseOperator#updateMessageSendSeq error, msgId is 0.");
            return false;
        }
        if (sendSeq == 0) {
            LogFacadeLite.error(TAG, "DatabaseOperator#updateMessageSendSeq error, sendSeq is 0.");
            return false;
        }
        // The URI embeds both uid and msgId, so the update passes no selection and affects
        // whatever the provider maps this URI to.
        Uri uri = MessageProvider.getServicePsContentUriWithMsgIdAndAction(uid, 7, msgId);
        if (uri == null) {
            LogFacadeLite.error(TAG, "DatabaseOperator#updateMessageSendSeq error, uri is null.");
            return false;
        }
        ContentProviderClient providerClient = getProviderClient(context, uri);
        if (providerClient == null) {
            LogFacadeLite.error(TAG, "DatabaseOperator#updateMessageSendSeq error, providerClient is null.");
            DbErrorHandler.recordAcquireFailed(uid);
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("chat_id", chatId);
        values.put("chat_type", chatType);
        values.put("send_seq", sendSeq);
        int rows = 0;
        try {
            rows = providerClient.update(uri, values, null, null);
        } catch (Exception e) {
            LogFacadeLite.errorWithThrowable(TAG, "updateMessageSendSeq error", e);
            DbErrorHandler.recordAcquireFailed(uid);
        } finally {
            providerClient.release();
        }
        LogFacadeLite.info(TAG, "DatabaseOperator#updateMessageSendSeq rows=" + rows);
        return rows > 0;
    }

    /**
     * 插入正在发送中的消息
     */
    public static boolean insertSendingMessages(Context context, long uid,
            List<SimpleMessage> simpleMsgs) {
        // Builds one row per SimpleMessage via genContentValuesOfSend and bulk-inserts them under
        // action 2. Returns true if the provider reports any inserted row, so an insert where 1 of
        // 3 rows went in still gives true.
        if (context == null) {
            LogFacadeLite.error(TAG, "DatabaseOperator#updateSendingMessageStatus error, context is null.");
            return false;
        }
        if (uid == 0) {
            LogFacadeLite.error(TAG, "DatabaseOperator#updateSendingMessageStatus error, uid is 0.");
            return false;
        }
        // A null or empty list is refused before any provider is acquired, so bulkInsert never
        // receives a zero-length array.
        if (simpleMsgs == null || simpleMsgs.isEmpty()) {
            LogFacadeLite.error(TAG, "DatabaseOperator#updateSendingMessageStatus error, infos is empty.");
            return false;
        }
        //更新发送状态
        Uri uri = MessageProvider.getServicePsContentUriWithAction(uid, 2);
        if (uri == null) {
            LogFacadeLite.error(TAG, "DatabaseOperator#updateSendingMessageStatus error, uri is null.");
            return false;
        }

        ContentProviderClient providerClient = getProviderClient(context, uri);
        if (providerClient == null) {
            LogFacadeLite.error(TAG, "DatabaseOperator#updateSendingMessageStatus error, providerClient is null.");
            DbErrorHandler.recordAcquireFailed(uid);
            return false;
        }

        // The array is sized from the list and filled by index, so row order matches list order.
        ContentValues[] values = new ContentValues[simpleMsgs.size()];

        for (int i = 0; i < values.length; i++) {
            SimpleMessage simpleMsg = simpleMsgs.get(i);
            values[i] = simpleMsg.genContentValuesOfSend();
        }
        int rows = 0;
        try {
            rows = providerClient.bulkInsert(uri, values);
        } catch (Exception e) {
            LogFacadeLite.errorWithThrowable(TAG, "updateSendingMessageStatus error", e);
            DbErrorHandler.recordAcquireFailed(uid);
        } finally {
            providerClient.release();
        }
        LogFacadeLite.info(TAG, "DatabaseOperator#updateSendingMessageStatus rows=" + rows);
        return rows > 0;
    }

    /**
     * Changes the chat type of one message addressed by msgId under action 6. The old and new chat
     * types are both sent with chat_id for the provider to apply.
     */
    public static boolean updateMessageChatType(Context context, long uid, long chatId,
            byte oldChatType, byte chatType,
            long msgId) {
        if (context == null) {
            LogFacadeLite.error(TAG, "DatabaseOperator#updateMessageChatType error, context is null.");
            return false;
        }
        if (uid == 0) {
            LogFacadeLite.error(TAG, "DatabaseOperator#updateMessageChatType error, uid is 0.");
            return false;
        }
        if (chatId == 0) {
            LogFacadeLite.error(TAG, "DatabaseOperator#updateMessageChatType error, chatId is 0.");
            return false;
        }
        // Here msgId must be positive, which is stricter than updateMessageSendSeq, where only
        // zero is refused.
        if (msgId <= 0) {
            LogFacadeLite.error(TAG, "DatabaseOperator#updateMessageChatType error, msgId is " + msgId);
            return false;
        }

        Uri uri = MessageProvider.getServicePsContentUriWithMsgIdAndAction(uid, 6, msgId);
        if (uri == null) {
            LogFacadeLite.error(TAG, "DatabaseOperator#updateMessageChatType error, uri is null.");
            return false;
        }
        ContentProviderClient providerClient = getProviderClient(context, uri);
        if (providerClient == null) {
            LogFacadeLite.error(TAG, "DatabaseOperator#updateMessageChatType error, providerClient is null.");
            DbErrorHandler.recordAcquireFailed(uid);
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("chat_id", chatId);
        values.put("old_chat_type", oldChatType);
        values.put("chat_type", chatType);
        int rows = 0;
        try {
            rows = providerClient.update(uri, values, null, null);
        } catch (Exception e) {
            LogFacadeLite.errorWithThrowable(TAG, "updateMessageChatType error", e);
            DbErrorHandler.recordAcquireFailed(uid);
        } finally {
            providerClient.release();
        }
        LogFacadeLite.info(TAG, "DatabaseOperator#updateMessageChatType rows=" + rows);
        return rows > 0;
    }

    /**
     * 更新发送中的消息状态
     */
    public static boolean updateSendingMessageStatus(Context context, long uid, long chatId,
            byte chatType,
            long msgId, byte status, long time) {
        // Updates status and time of one message addressed by msgId under action 2. This is the
        // action insertSendingMessages bulk-inserts with, but used here with update on a
        // msgId-specific URI.
        if (context == null) {
            LogFacadeLite.error(TAG, "DatabaseOperator#updateSendingMessageStatus error, context is null.");
            return false;
        }
        if (uid == 0) {
            LogFacadeLite.error(TAG, "DatabaseOperator#updateSendingMessageStatus error, uid is 0.");
            return false;
        }
        if (chatId == 0) {
            LogFacadeLite.error(TAG, "DatabaseOperator#updateSendingMessageStatus error, chatId is 0.");
            return false;
        }
        if (msgId <= 0) {
            LogFacadeLite.error(TAG, "DatabaseOperator#updateSendingMessageStatus error, msgId is " + msgId);
            return false;
        }
        Uri uri = MessageProvider.getServicePsContentUriWithMsgIdAndAction(uid, 2, msgId);
        if (uri == null) {
            LogFacadeLite.error(TAG, "DatabaseOperator#updateSendingMessageStatus error, uri is null.");
            return false;
        }

        ContentProviderClient providerClient = getProviderClient(context, uri);
        if (providerClient == null) {
            LogFacadeLite.error(TAG, "DatabaseOperator#updateSendingMessageStatus error, providerClient is null.");
            DbErrorHandler.recordAcquireFailed(uid);
            return false;
        }

        ContentValues values = new ContentValues();
        // Explicit boxing selects the Long and Byte overloads of put, the same ones autoboxing
        // picks in the other methods.
        values.put("chat_id", Long.valueOf(chatId));
        values.put("chat_type", Byte.valueOf(chatType));
        values.put("status", Byte.valueOf(status));
        values.put("time", Long.valueOf(time));
        int rows = 0;

        try {
            rows = providerClient.update(uri, values, null, null);
        } catch (Exception e) {
            LogFacadeLite.errorWithThrowable(TAG, "updateSendingMessageStatus error", e);
            DbErrorHandler.recordAcquireFailed(uid);
        } finally {
            providerClient.release();
        }

        LogFacadeLite.info(TAG, "DatabaseOperator#updateSendingMessageStatus rows=" + rows);
        return rows > 0;
    }

    /**
     * Stores read_status and send_read_time for one message under action 3. This is the
     * read_status column that queryAllFailedReadMessages filters on.
     */
    public static boolean updateInboxMessagesSendReadStatus(Context context, long uid, long chatId,
            byte chatType,
            long msgId, byte readStatus, long sendReadTime) {
        if (context == null) {
            LogFacadeLite.error(TAG,
                    "DatabaseOperator#updateInboxMessagesSendReadStatus error, context is null.");
            return false;
        }
        if (uid == 0) {
            LogFacadeLite.error(TAG, "DatabaseOperator#updateInboxMessagesSendReadStatus error, uid is 0.");
            return false;
        }

        if (chatId == 0) {
            LogFacadeLite.error(TAG, "DatabaseOperator#updateInboxMessagesSendReadStatus error, chatId is 0.");
            return false;
        }
        if (msgId <= 0) {
            LogFacadeLite.error(TAG, "DatabaseOperator#updateInboxMessagesSendReadStatus error, msgId is " + msgId);
            return false;
        }

        Uri uri = MessageProvider.getServicePsContentUriWithMsgIdAndAction(uid, 3, msgId);
        if (uri == null) {
            LogFacadeLite.error(TAG, "DatabaseOperator#updateInboxMessagesSendReadStatus error, uri is null.");
            return false;
        }

        ContentProviderClient providerClient = getProviderClient(context, uri);
        if (providerClient == null) {
            LogFacadeLite.error(TAG,
                    "DatabaseOperator#updateInboxMessagesSendReadStatus error, providerClient is null.");
            DbErrorHandler.recordAcquireFailed(uid);
            return false;
        }

        int rows = 0;
        ContentValues values = new ContentValues();
        values.put("chat_id", Long.valueOf(chatId));
        values.put("chat_type", Byte.valueOf(chatType));
        values.put("read_status", Byte.valueOf(readStatus));
        values.put("send_read_time", Long.valueOf(sendReadTime));

        try {
            rows = providerClient.update(uri, values, null, null);
        } catch (Exception e) {
            LogFacadeLite.errorWithThrowable(TAG, "updateInboxMessagesSendReadStatus error", e);
            DbErrorHandler.recordAcquireFailed(uid);
        } finally {
            providerClient.release();
        }

        LogFacadeLite.info(TAG, "DatabaseOperator#updateInboxMessagesSendReadStatus rows=" + rows);
        return rows > 0;
    }

    /**
     * Bulk-inserts full messages under action 5 using genSimpleContentValues. Unlike the boolean
     * methods, it returns the provider's row count, with 0 for any refusal or failure.
     */
    public static int saveMessages(Context context, long uid, List<BigoMessage> messages) {
        if (context == null) {
            LogFacadeLite.error(TAG, "DatabaseOperator#saveMessages error, context is null.");
            return 0;
        }
        if (uid == 0) {
            LogFacadeLite.error(TAG, "DatabaseOperator#saveMessages error, uid is 0.");
            return 0;
        }
        if (messages == null || messages.isEmpty()) {
            LogFacadeLite.error(TAG, "DatabaseOperator#saveMessages error, messages is empty.");
            return 0;
        }
        Uri uri = MessageProvider.getServicePsContentUriWithAction(uid, 5);
        if (uri == null) {
            LogFacadeLite.error(TAG, "DatabaseOperator#saveMessages error, uri is null.");
            return 0;
        }
        ContentProviderClient providerClient = getProviderClient(context, uri);
        if (providerClient == null) {
            LogFacadeLite.error(TAG, "DatabaseOperator#saveMessages error, providerClient is null.");
            DbErrorHandler.recordAcquireFailed(uid);
            return 0;
        }
        ContentValues[] values = new ContentValues[messages.size()];
        // The loop bound equals values.length, because the array was just sized from the same
        // list.
        for (int i = 0; i < messages.size(); i++) {
            BigoMessage imMessage = messages.get(i);
            values[i] = imMessage.genSimpleContentValues();
        }
        int rows = 0;
        try {
            rows = providerClient.bulkInsert(uri, values);
        } catch (Exception e) {
            LogFacadeLite.errorWithThrowable(TAG, "saveMessages error", e);
            DbErrorHandler.recordAcquireFailed(uid);
        } finally {
            providerClient.release();
        }
        LogFacadeLite.info(TAG, "DatabaseOperator#saveMessages rows=" + rows);
        return rows;
    }

    /**
     * Passes the adjusted client time to the provider twice: inside the URI from
     * getAdjustSendFailMsgsTimeUri and as a single-row bulkInsert under the time key. Returns the
     * provider's count, or 0 on refusal or failure.
     */
    public static int adjustSendFailMsgTime(Context context, long uid,
            long adjustedClientTimeMillies) {
        if (context == null) {
            LogFacadeLite.error(TAG, "DatabaseOperator#adjustSendFailMsgTime error, context is null.");
            return 0;
        }
        if (uid == 0) {
            LogFacadeLite.error(TAG, "DatabaseOperator#adjustSendFailMsgTime error, uid is 0.");
            return 0;
        }
        // Only zero is refused; a negative time would be passed on as given.
        if (adjustedClientTimeMillies == 0) {
            LogFacadeLite.error(TAG, "DatabaseOperator#adjustSendFailMsgTime error, serviceTimestamp is 0.");
            return 0;
        }
        Uri uri = MessageProvider.getAdjustSendFailMsgsTimeUri(uid, adjustedClientTimeMillies);
        if (uri == null) {
            LogFacadeLite.error(TAG, "DatabaseOperator#adjustSendFailMsgTime error, uri is null.");
            return 0;
        }
        ContentProviderClient providerClient = getProviderClient(context, uri);
        if (providerClient == null) {
            LogFacadeLite.error(TAG, "DatabaseOperator#adjustSendFailMsgTime error, providerClient is null.");
            DbErrorHandler.recordAcquireFailed(uid);
            return 0;
        }
        // A one-element array suffices because the call carries a single value rather than a batch
        // of messages.
        ContentValues[] values = new ContentValues[1];
        values[0] = new ContentValues();
        values[0].put("time", adjustedClientTimeMillies);
        int rows = 0;
        try {
            rows = providerClient.bulkInsert(uri, values);
        } catch (Exception e) {
            LogFacadeLite.errorWithThrowable(TAG, "adjustSendFailMsgTime error", e);
            DbErrorHandler.recordAcquireFailed(uid);
        } finally {
            providerClient.release();
        }
        LogFacadeLite.info(TAG, "DatabaseOperator#adjustSendFailMsgTime rows=" + rows);
        return rows;
    }


}
