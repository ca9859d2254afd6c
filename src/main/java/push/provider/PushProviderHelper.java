/*
 * Stores and reads push messages for each uid through a content provider, offering queries, ack
 * marking, inserts and deletion of expired messages. Each data method builds the uid's URI with
 * PushMessageProvider.buildUri, gets a fresh ContentProviderClient from ensureProviderWorker,
 * makes one provider call, and releases the client in a finally block. Provider failures are
 * logged through PushSdk2 and turned into empty, null or false results rather than thrown.
 * postWhenProviderReady gates background work on the shared providerReady flag: while the flag is
 * false it first acquires the provider on the main thread, then sets the flag.
 */
package push.provider;

import android.content.ContentProviderClient;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import sg.bigo.core.task.AppExecutors;
import sg.bigo.core.task.TaskType;
import sg.bigo.sdk.push.UidWrapper;
import sg.bigo.sdk.push.database.content.PushMessageProvider;

import app.push.PushSdk2;
import app.push.message.PushMessage;

/**
 * All members are static, and providerReady is the only shared state.
 */
public class PushProviderHelper {

    private static final String TAG = "bigo-push";

    /**
     * Read from whatever thread calls postWhenProviderReady and written through setProviderReady,
     * hence volatile. Once it is true, later posts skip the main-thread acquisition.
     */
    public static volatile boolean providerReady = false;

    public static ContentProviderClient acquireProvider(Context context, Uri uri, boolean isMain) {
        // Thin alias for ensureProvider. The result may be null, and a non-null client belongs to
        // the caller.
        return ensureProvider(context, uri, isMain);
    }

    /**
     * Returns its argument so the call can be used inline.
     */
    public static boolean setProviderReady(boolean ready) {
        providerReady = ready;
        return ready;
    }

    // Runs the task in the background once the provider has been acquired on the main thread.
    public static void postWhenProviderReady(@NonNull final Context context, @NonNull final Runnable runnable) {

        // Fast path: once the flag is set, no main-thread hop is made.
        if (providerReady) {
            AppExecutors.get().execute(TaskType.BACKGROUND, runnable);
            return;
        }
        // Until the flag is set, each call posts its own main-thread acquisition, so several early
        // calls each acquire the provider before their task runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The client acquired here is only logged. Readiness is set even when it came back
                // null, so the task still runs on the background executor.
                Uri uri = PushMessageProvider.buildUri("1");
                ContentProviderClient providerClient = acquireProvider(context, uri, true);
                PushSdk2.logInfo(TAG, "ensureProviderPost ensure provider on main thread, providerClient=" + providerClient);
                setProviderReady(true);
                AppExecutors.get().execute(TaskType.BACKGROUND, runnable);
            }
        });
    }

    /**
     * Worker-thread variant: a null client is reported under the worker error code.
     */
    public static ContentProviderClient ensureProviderWorker(@NonNull Context context, @NonNull Uri uri) {
        return ensureProvider(context, uri, false);
    }

    /**
     * Returns null when the resolver finds no provider or throws. isMain only picks which error
     * code is reported for a null client. A non-null result must be released by the caller, as
     * each data method below does in its finally block.
     */
    public static ContentProviderClient ensureProvider(@NonNull Context context, @NonNull Uri uri, boolean isMain) {
        try {
            ContentProviderClient providerClient = context.getContentResolver().acquireContentProviderClient(uri);

            if (providerClient == null) {
                if (isMain) {
                    PushSdk2.reportError(11, "provider is null in main thread");
                } else {
                    PushSdk2.reportError(1, "provider is null in worker thread");
                }

                PushSdk2.logError(TAG, "ensureProvider, Failed to acquire provider info, isMain=" + isMain + ", uri=" + uri);
            }
            return providerClient;
        } catch (Exception e) {

            // An exception is reported under the same code as a worker-thread miss, whatever
            // isMain is.
            PushSdk2.reportError(1, e.getMessage());

            PushSdk2.logFailure(TAG, "ensureProvider error.");
        }
        return null;
    }

    /**
     * Converts the uid to its database string form. A null uid throws here, before any of the null
     * checks in the overload run.
     */
    public static Set<PushMessage> queryExistMsgs(Context context, UidWrapper uid, LinkedHashSet<PushMessage> msgs) {
        return queryExistMsgs(context, uid.dbUidString(), msgs);
    }

    /**
     * Returns the stored rows that match any given message on type, sub_type and seq. The returned
     * objects are rebuilt from the cursor rather than being the caller's instances, and they keep
     * the cursor's row order.
     */
    public static Set<PushMessage> queryExistMsgs(Context context, String uid, LinkedHashSet<PushMessage> msgs) {
        PushSdk2.logInfo(TAG, "queryExistMsgs uid=" + uid);
        Set<PushMessage> msgSet = new LinkedHashSet<>();
        if (context == null) {
            PushSdk2.logError(TAG, "queryExistMsgs context is null.");
            // msgSet holds PushMessage, added through a raw Set. Every early return
            // gives an empty set, which callers cannot tell apart from "no match".
            return (Set<PushMessage>) (Set) msgSet;
        }

        if (msgs == null || msgs.isEmpty()) {
            PushSdk2.logError(TAG, "queryExistMsgs messages is empty.");
            return (Set<PushMessage>) (Set) msgSet;
        }
        Uri uri = PushMessageProvider.buildUri(uid);
        if (uri == null) {
            PushSdk2.logError(TAG, "queryExistMsgs uri is null.");
            return (Set<PushMessage>) (Set) msgSet;
        }
        ContentProviderClient providerClient = ensureProviderWorker(context, uri);
        if (providerClient == null) {
            PushSdk2.logError(TAG, "queryExistMsgs error, providerClient is null.");
            return (Set<PushMessage>) (Set) msgSet;
        }
        // Builds one OR term per message. For messages with (type, subType, seq) of (1,2,3) and
        // (1,2,4) it gives "(type=1 AND sub_type=2 AND seq=3) OR (type=1 AND sub_type=2 AND
        // seq=4)". Values go straight into the text, and no selection arguments are passed.
        StringBuilder sb = new StringBuilder();
        for (PushMessage msg : msgs) {
            if (sb.length() > 0) {
                sb.append(" OR ");
            }
            sb.append("(")
                    .append("type")
                    .append("=")
                    .append(msg.type)
                    .append(" AND ")
                    .append("sub_type")
                    .append("=")
                    .append(msg.subType)
                    .append(" AND ")
                    .append("seq")
                    .append("=")
                    .append(msg.seq)
                    .append(")");
        }
        Cursor cursor = null;
        try {
            // A null projection returns all columns, which the PushMessage(Cursor) constructor
            // reads from.
            cursor = providerClient.query(uri, null, sb.toString(), null, null);
            // A null cursor counts as no matches rather than as an error.
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        PushMessage msg = new PushMessage(cursor);
                        ((Set) msgSet).add(msg);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            PushSdk2.logFailure(TAG, "queryExistMsgs error");
            // A failed query also gives an empty set and drops any rows already read.
            return new LinkedHashSet<>();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Sits in finally so the client is released on success, on failure and on the early
            // return from the catch alike.
            providerClient.release();
        }
        return (Set<PushMessage>) (Set) msgSet;
    }

    public static List<PushMessage> queryUnAckMsgs(Context context, UidWrapper uid) {
        return queryUnAckMsgs(context, uid.dbUidString());
    }

    /**
     * Unlike queryExistMsgs, a failure returns null, while a query with no unacked rows or a null
     * cursor returns an empty list, so callers can tell the two cases apart.
     */
    public static List<PushMessage> queryUnAckMsgs(Context context, String uid) {
        PushSdk2.logInfo(TAG, "queryUnAckPushMsgs uid=" + uid);
        if (context == null) {
            PushSdk2.logError(TAG, "queryUnAckPushMsgs context is null.");
            return null;
        }
        Uri uri = PushMessageProvider.buildUri(uid);
        if (uri == null) {
            PushSdk2.logError(TAG, "queryUnAckPushMsgs uri is null.");
            return null;
        }
        ContentProviderClient providerClient = ensureProviderWorker(context, uri);
        if (providerClient == null) {
            PushSdk2.logError(TAG, "queryUnAckPushMsgs error, providerClient is null.");
            return null;
        }
        Cursor cursor = null;
        List<PushMessage> msgList;
        try {
            // Selects every row whose ack_status is anything but 1, the value that markMsgsAck and
            // markSingleMsgAck write to mark a row as acked.
            cursor = providerClient.query(uri, null, "ack_status <> 1", null, null);
            msgList = new ArrayList<>();
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        PushMessage msg = new PushMessage(cursor);
                        ((List) msgList).add(msg);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            PushSdk2.logFailure(TAG, "queryUnAckPushMsgs error");
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            providerClient.release();
        }
        return (List<PushMessage>) (List) msgList;
    }

    public static boolean markMsgsAck(Context context, UidWrapper uid, LinkedHashSet<PushMessage> msgs) {
        return markMsgsAck(context, uid.dbUidString(),msgs);
    }

    /**
     * Sets ack_status to 1 on the rows matching any given message. Returns true when at least one
     * row changed, so a partial match still counts as success.
     */
    public static boolean markMsgsAck(Context context, String uid, LinkedHashSet<PushMessage> msgs) {
        PushSdk2.logInfo(TAG, "markPushMsgAck uid=" + uid);
        if (context == null) {
            PushSdk2.logError(TAG, "markPushMsgAck context is null.");
            return false;
        }

        if (msgs == null || msgs.isEmpty()) {
            PushSdk2.logError(TAG, "markPushMsgAck messages is empty.");
            return false;
        }
        Uri uri = PushMessageProvider.buildUri(uid);
        if (uri == null) {
            PushSdk2.logError(TAG, "markPushMsgAck uri is null.");
            return false;
        }
        ContentProviderClient providerClient = ensureProviderWorker(context, uri);
        if (providerClient == null) {
            PushSdk2.logError(TAG, "markPushMsgAck error, providerClient is null.");
            return false;
        }
        // Uses the same OR-of-triples selection as queryExistMsgs.
        StringBuilder sb = new StringBuilder();
        for (PushMessage msg : msgs) {
            if (sb.length() > 0) {
                sb.append(" OR ");
            }
            sb.append("(")
                    .append("type")
                    .append("=")
                    .append(msg.type)
                    .append(" AND ")
                    .append("sub_type")
                    .append("=")
                    .append(msg.subType)
                    .append(" AND ")
                    .append("seq")
                    .append("=")
                    .append(msg.seq)
                    .append(")");
        }
        ContentValues values = new ContentValues();
        values.put("ack_status", 1);
        try {
            // An exception falls through to the final false return once the finally block has
            // released the client.
            int rows = providerClient.update(uri, values, sb.toString(), null);
            return rows > 0;
        } catch (Exception e) {
            PushSdk2.logFailure(TAG, "markPushMsgAck error");
        } finally {
            providerClient.release();
        }
        return false;
    }

    public static boolean markSingleMsgAck(Context context, UidWrapper uid, int type, int subType, long seqId) {
        return markSingleMsgAck(context, uid.dbUidString(), type, subType, seqId);
    }

    /**
     * Single-row form of markMsgsAck that matches one triple. For example, type=5, subType=0,
     * seqId=42 gives the selection "type=5 AND sub_type=0 AND seq=42".
     */
    public static boolean markSingleMsgAck(Context context, String uid, int type, int subType, long seqId) {
        PushSdk2.logInfo(TAG, "markPushMsgAck uid=" + uid + ", type=" + type + ", subType=" + subType + ", seqId=" + seqId);
        if (context == null) {
            PushSdk2.logError(TAG, "markPushMsgAck context is null.");
            return false;
        }
        Uri uri = PushMessageProvider.buildUri(uid);
        if (uri == null) {
            PushSdk2.logError(TAG, "markPushMsgAck uri is null.");
            return false;
        }
        ContentProviderClient providerClient = ensureProviderWorker(context, uri);
        if (providerClient == null) {
            PushSdk2.logError(TAG, "markPushMsgAck error, providerClient is null.");
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("ack_status", 1);
        try {
            int rows = providerClient.update(uri, values, "type=" + type + " AND sub_type=" + subType + " AND seq=" + seqId, null);
            return rows > 0;
        } catch (Exception e) {
            PushSdk2.logFailure(TAG, "markPushMsgAck error");
        } finally {
            providerClient.release();
        }
        return false;
    }

    public static boolean insertPushMsg(Context context, UidWrapper uid, PushMessage pushMessage) {
        return insertPushMsg(context, uid.dbUidString(), pushMessage);
    }

    /**
     * Succeeds only when the provider returns a URI whose trailing id is positive. Unlike the
     * other methods, every failure after the null-message check is also reported with its own
     * error code, carrying the uid and the message id.
     */
    public static boolean insertPushMsg(Context context, String uid, PushMessage pushMessage) {
        PushSdk2.logInfo(TAG, "insertPushMsg uid=" + uid + ", pushMessage:["+pushMessage+"]");
        // Checked before the context so that the later reports can read pushMessage.id.
        if (pushMessage == null) {
            PushSdk2.logError(TAG, "insertPushMsg pushMessage is null.");
            return false;
        }
        if (context == null) {
            PushSdk2.logError(TAG, "insertPushMsg context is null.");
            PushSdk2.reportError(121, "insertPushMsg context is null, uid=" + uid + ", msgId=" + pushMessage.id);
            return false;
        }

        Uri uri = PushMessageProvider.buildUri(uid);
        if (uri == null) {
            PushSdk2.logError(TAG, "insertPushMsg uri is null.");
            PushSdk2.reportError(122, "insertPushMsg uri is null, uid=" + uid + ", msgId=" + pushMessage.id);
            return false;
        }
        ContentProviderClient providerClient = ensureProviderWorker(context, uri);
        if (providerClient == null) {
            PushSdk2.logError(TAG, "insertPushMsg error, providerClient is null.");
            PushSdk2.reportError(123, "insertPushMsg providerClient is null, uid=" + uid + ", msgId=" + pushMessage.id);
            return false;
        }
        ContentValues values = pushMessage.toContentValues();
        try {
            Uri reUri = providerClient.insert(uri, values);
            // A null URI leaves rowId at 0, so it counts as a failure and is reported the same way
            // as a non-positive id.
            long rowId = 0;
            if (reUri != null ) {
                rowId = ContentUris.parseId(reUri);
            }
            PushSdk2.logInfo(TAG, "insertPushMsg rowId="+rowId);
            boolean result = rowId > 0;

            if(!result) {
                PushSdk2.reportError(125, "insertPushMsg rowId="+rowId+", uid=" + uid + ", msgId=" + pushMessage.id);
            }
            return result;
        } catch (Exception e) {
            PushSdk2.logFailure(TAG, "insertPushMsg error");
            PushSdk2.reportError(124, "insertPushMsg exception="+e+", uid=" + uid + ", msgId=" + pushMessage.id);
        } finally {
            providerClient.release();
        }
        return false;
    }

    public static boolean deleteExpiredMsgs(Context context, UidWrapper uid, int limitTime) {
        return deleteExpiredMsgs(context, uid.dbUidString(), limitTime);
    }

    /**
     * Deletes acked rows whose time is at or before limitTime and keeps unacked rows however old
     * they are. For limitTime=1000 the selection is "time <= 1000 AND ack_status == 1". Returns
     * false both when nothing matched and on failure.
     */
    public static boolean deleteExpiredMsgs(Context context, String uid, int limitTime) {
        PushSdk2.logInfo(TAG, "deleteExpirePushMessages uid=" + uid+", limitTime="+limitTime);
        if (context == null) {
            PushSdk2.logError(TAG, "deleteExpirePushMessages context is null.");
            return false;
        }
        Uri uri = PushMessageProvider.buildUri(uid);
        if (uri == null) {
            PushSdk2.logError(TAG, "deleteExpirePushMessages uri is null.");
            return false;
        }
        ContentProviderClient providerClient = ensureProviderWorker(context, uri);
        if (providerClient == null) {
            PushSdk2.logError(TAG, "deleteExpirePushMessages error, providerClient is null.");
            return false;
        }
        try {
            int rows = providerClient.delete(uri, "time <= " + limitTime + " AND ack_status == 1", null);
            return rows > 0;
        } catch (Exception e) {
            PushSdk2.logFailure(TAG, "deleteExpirePushMessages error");
        } finally {
            providerClient.release();
        }
        return false;
    }
}
