/*
 * Keeps the messages table's schema as SQL strings and runs maintenance on it through DbWrapper:
 * creation with an index on chat_id, version-gated upgrade and downgrade, and a transaction that
 * moves in-progress send statuses to final ones. upgrade and downgradeToV5 both rewrite chat_id on
 * rows with chat_type 3 and msg_type 10: the upgrade copies each row's own uid, while the
 * downgrade writes one value packed from the caller's uid. Those raw statements go through
 * execSqlWithListener, where errors are only logged.
 */
package app.db3;

import android.content.ContentValues;
import android.provider.BaseColumns;
import android.text.TextUtils;

import app.db.DbWrapper;

import app.log.LogFacadeLite;

import app.text3.ThreadLocalStringBuilder;

/**
 * Message table
 */

public final class MessageTable implements BaseColumns {

    private static final String TAG = "imsdk-db";

    /**
     * A null or empty prefix returns the column unchanged; otherwise aliasColumn("status", "m")
     * gives "m_status".
     */
    public static String aliasColumn(String column, String aliasPrefix) {
        return TextUtils.isEmpty(aliasPrefix) ? column : (aliasPrefix + "_" + column);
    }

    private static final String MESSAGES_TABLE = "messages";
    private static final String EXTRA_DATA_PREF = "extra_data";
    private static final String INDEX_CHAT_ID = "chat_id_index";

    public static boolean dropTable(DbWrapper database) {
        final String sql = "DROP TABLE IF EXISTS "+MESSAGES_TABLE;
        return database.execSql(sql);
    }

    /**
     * The checks are independent: oldVersion 1 adds the chat_id index and then fixes chat_id,
     * while oldVersion 4 only fixes chat_id.
     */
    public static void upgrade(DbWrapper database, int oldVersion) {
        if (oldVersion <= 1) {
            database.execSql(CREATE_INDEX_CHAT_ID);
        }
        if (oldVersion <= 5){
            fixChatIdFromUid(database);
        }
    }

    /**
     * Keeps the low 32 bits of a long; used to pack the uid in downgradeToV5.
     */
    private static final long UID_MASK = 0xFFFFFFFFL;
    public static void fixChatIdFromUid(DbWrapper db) {
        // Only rows with chat_type 3 and msg_type 10 are touched; each gets chat_id equal to its
        // own uid.
        final String sql = "UPDATE messages SET chat_id = CAST(uid AS INTEGER) WHERE chat_type = 3 AND msg_type = 10";

        // The statement has no bind arguments, hence the empty array; failures reach only the log.
        db.execSqlWithListener(sql, new Object[0], new DbWrapper.ErrorListener() {
            @Override
            public void onError(int code, String msg, Exception e) {
                LogFacadeLite.errorWithThrowable(TAG, "MessageTable#updateReadMsgFor64 error, updateReadMsgFor64 failed.", e);
            }
        });
    }

    /*
     * mark messages that are still sending as failed
     */
    public static void markSendingMsgsFailed(DbWrapper db) {
        if (db == null) {
            LogFacadeLite.error(TAG, "MessageTable#updateAllSendingMsgFail error, db is null");
            return;
        }

        // Both status updates run inside one transaction so they are applied together.
        db.beginTransaction();

        ContentValues values = new ContentValues();

        // 1. status 1, 2 or 31 -> 4
        values.put("status", (byte) 4);
        db.update(MESSAGES_TABLE, values,
                "status = 1 OR status = 2 OR status = 31"
                , null);

        // 2. status 6 or 30 -> 7
        values.clear();
        // values was cleared first, so this update writes only the new status.
        values.put("status", (byte) 7);
        db.update(MESSAGES_TABLE, values,
                "status = 6 OR status = 30"
                , null);

        db.setTransactionSuccessful();

        db.endTransaction();
    }

    /**
     * Stops at the first failed statement, so the index is not created when the table could not
     * be.
     */
    public static boolean createTableIfNotExist(DbWrapper database) {
        if (database == null) {
            LogFacadeLite.error(TAG, "MessageTable#createTableIfNotExist error, database is null");
            return false;
        }

        if (!database.execSql(CREATE_TABLE_RAW_CHATS)) {
            return false;
        }
        if (!database.execSql(CREATE_INDEX_CHAT_ID)) {
            return false;
        }
        return true;
    }

    public static void downgrade(DbWrapper db, int newVersion, long uid) {
        if (newVersion <= 5) {
            downgradeToV5(db, uid);
        }
    }

    public static void downgradeToV5(DbWrapper db, long uid) {
        // low 32 bits of uid in the high half, 1 in the low half
        long selfOpenReadSessionId = (UID_MASK & uid) << 32 | 1L;
        // Example: uid 0x100000005 masks to 5, so chat_id becomes 5 << 32 | 1 = 21474836481; every
        // matching row gets this one value, whatever its own uid.
        String sql = ThreadLocalStringBuilder.obtain().append("UPDATE messages SET chat_id = ").append(selfOpenReadSessionId)
                .append(" WHERE chat_type = 3 AND msg_type = 10").toString();
        db.execSqlWithListener(sql, new Object[0], new DbWrapper.ErrorListener() {
            @Override
            public void onError(int code, String msg, Exception e) {
                LogFacadeLite.errorWithThrowable(TAG, "MessageTable#downgradeToV5 error, downgradeToV5 failed.", e);
            }
        });
    }

    /**
     * Thirteen fixed columns plus extra_data0 to extra_data19; UNIQUE (uid, send_seq) rejects a
     * second row with the same pair, and msg_type defaults to 1.
     */
    private static final String CREATE_TABLE_RAW_CHATS = "CREATE TABLE IF NOT EXISTS "
            + MESSAGES_TABLE
            + " ("
            + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "chat_id" + " INTEGER DEFAULT 0,"
            + "chat_type" + " INTEGER DEFAULT 0,"
            + "uid" + " INTEGER DEFAULT 0,"
            + "send_seq" + " INTEGER DEFAULT 0,"
            + "server_seq" + " INTEGER DEFAULT 0,"
            + "content" + " TEXT,"
            + "msg_type" + " INTEGER DEFAULT 1,"
            + "status" + " INTEGER DEFAULT 0,"
            + "time" + " INTEGER DEFAULT 0,"
            + "read_status" + " INTEGER DEFAULT 0,"
            + "send_read_seq" + " INTEGER DEFAULT 0,"
            + "send_read_time" + " INTEGER DEFAULT 0,"
            + EXTRA_DATA_PREF + 0 + " TEXT,"
            + EXTRA_DATA_PREF + 1 + " TEXT,"
            + EXTRA_DATA_PREF + 2 + " TEXT,"
            + EXTRA_DATA_PREF + 3 + " TEXT,"
            + EXTRA_DATA_PREF + 4 + " TEXT,"
            + EXTRA_DATA_PREF + 5 + " TEXT,"
            + EXTRA_DATA_PREF + 6 + " TEXT,"
            + EXTRA_DATA_PREF + 7 + " TEXT,"
            + EXTRA_DATA_PREF + 8 + " TEXT,"
            + EXTRA_DATA_PREF + 9 + " TEXT,"
            + EXTRA_DATA_PREF + 10 + " TEXT,"
            + EXTRA_DATA_PREF + 11 + " TEXT,"
            + EXTRA_DATA_PREF + 12 + " TEXT,"
            + EXTRA_DATA_PREF + 13 + " TEXT,"
            + EXTRA_DATA_PREF + 14 + " TEXT,"
            + EXTRA_DATA_PREF + 15 + " TEXT,"
            + EXTRA_DATA_PREF + 16 + " TEXT,"
            + EXTRA_DATA_PREF + 17 + " TEXT,"
            + EXTRA_DATA_PREF + 18 + " TEXT,"
            + EXTRA_DATA_PREF + 19 + " TEXT,"
            + "UNIQUE" + " " + "(" + "uid" + ", " + "send_seq" + ")" + ");";

    /**
     * Used both at creation and by upgrade for databases at version 1 or older.
     */
    private static final String CREATE_INDEX_CHAT_ID = "CREATE INDEX IF NOT EXISTS "
        + INDEX_CHAT_ID
        + " ON " + MESSAGES_TABLE + " (" + "chat_id" + ")";
}
