/*
 * Bridges the messaging code to a content provider whose URIs ServiceCommonProvider builds per
 * numeric data type. It reads single long values and bulk-inserts rows. queryLong does the shared
 * work for the three getters, which differ only in data type and column name. Each call acquires a
 * ContentProviderClient and releases it in a finally block, and failures are logged and turned
 * into default return values instead of exceptions. postRunnable defers work onto the IM thread.
 */
package message.ipc;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;

import app.chat.MessageSdk;

import app.chat.database.DatabaseUtils;
import app.chat.database.ImThreads;

import app.chatlist.ChatManager;

import app.log.LogFacade;
import app.log.LogFacadeLite;

import app.util7.ThreadUtils;

import database.DbErrorHandler;

import java.util.List;

import sg.bigo.sdk.message.service.ServiceCommonProvider;

public class IpcHelper {

    public static void postRunnable(@NonNull Runnable runnable) {
        Runnable delayedRunnable = new Runnable() {
            @Override
            public void run() {
                ImThreads.postToImThread(runnable);
            }
        };
        // Waits 16 through ThreadUtils.postDelayed2, then posts the runnable to the IM thread, so
        // it always runs there after the delay.
        ThreadUtils.postDelayed2(delayedRunnable, 16);
    }

    /**
     * Returns the named column of the first row for dataType. It returns 0 when the URI or
     * provider client is unavailable, when the cursor is null or empty, or when the query throws,
     * so callers cannot tell a stored 0 from a failure.
     */
    public static long queryLong(int dataType, String key) {
        LogFacadeLite.info("imsdk-db", "IPCHelper#getValue type=" + dataType + ", key=" + key);
        Uri uri = ServiceCommonProvider.buildUri(dataType);

        if (uri == null) {
            LogFacadeLite.error("imsdk-db", "IPCHelper#getValue error, uri is null.");
            return 0;
        }

        ContentProviderClient mProvider = DatabaseUtils.acquireProviderClient(MessageSdk
                .getContext(), uri);

        if (mProvider == null) {
            LogFacadeLite.error("imsdk-db", "IPCHelper#getValue error, providerClient is null.");
            // Failures to acquire the client and failed queries are recorded against the current
            // uid; a null URI is only logged.
            DbErrorHandler.recordAcquireFailed(ChatManager.getInstance().getCurrentUid());
            return 0;
        }

        long local = 0;
        Cursor cursor = null;
        try {
            cursor = mProvider.query(uri, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    local = cursor.getLong(cursor.getColumnIndex(key));
                }
                // Closed here on success; the finally block closes the cursor only if an exception
                // skipped this line.
                cursor.close();
            }
        } catch (Exception e) {
            LogFacadeLite.errorWithThrowable("imsdk-message", "IPCHelper#getValue error, e = ", e);
            DbErrorHandler.recordAcquireFailed(ChatManager.getInstance().getCurrentUid());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            // Runs on every path once a client was acquired, including a failed query.
            mProvider.release();
        }
        return local;
    }

    public static long getNextSendSeq() {
        long seq = queryLong(3, "send_seq");
        LogFacadeLite.info("imsdk-db", "IPCHelper#nextSendSeq sendSeq=" + seq);
        return seq;
    }

    public static long getMessageSendTime() {
        long time = queryLong(2, "send_time");
        LogFacadeLite.info("imsdk-db", "IPCHelper#getMessageSendTime time=" + time);
        return time;
    }

    public static long getUid() {
        long uid = queryLong(1, "key_uid");
        LogFacadeLite.info("imsdk-db", "IPCHelper#uid uid=" + uid);
        return uid;
    }

    /**
     * Returns 0 for an empty list without touching the provider. Returns -1 when the URI or client
     * is unavailable or bulkInsert throws. Otherwise returns the row count that bulkInsert
     * reports.
     */
    public static int bulkInsertValues(int dataType, @NonNull List<ContentValues> values) {
        final int defValue = -1;
        int effectRows = defValue;
        if (values.isEmpty()) {
            LogFacadeLite.error("imsdk-db", "IPCHelper#sendValues, values is empty.");
            return 0;
        }

        Uri uri = ServiceCommonProvider.buildUri(dataType);

        if (uri == null) {
            LogFacadeLite.error("imsdk-db", "IPCHelper#sendValues, uri is null");
            return defValue;
        }

        ContentProviderClient provider = DatabaseUtils.acquireProviderClient(MessageSdk
                .getContext(), uri);

        if (provider == null) {
            LogFacadeLite.error("imsdk-db", "IPCHelper#sendValues error, providerClient is null.");
            return defValue;
        }

        try {
            ContentValues[] contentValues = new ContentValues[values.size()];
            // toArray fills the presized array, so the provider gets a single array holding all
            // values in list order.
            contentValues = values.toArray(contentValues);
            effectRows = provider.bulkInsert(uri, contentValues);

        } catch (Exception e) {
            LogFacadeLite.errorWithThrowable("imsdk-db", "IPCHelper#sendValues error.", e);
        } finally {
            // Released whether or not bulkInsert succeeded.
            provider.release();
        }

        LogFacade.info("imsdk-db", "IPCHelper#sendValues, result=" + effectRows);
        return effectRows;
    }
}
