/*
 * Keeps the chats table's schema as SQL strings and applies create, seed, upgrade and downgrade
 * steps to it through DbWrapper. createTableIfNotExist builds the table with an index on
 * extra_data5, and insertEntranceChats seeds rows with chatType 5 that downgradeToV3 deletes
 * again. upgrade and downgrade compare a schema version against fixed thresholds and run every
 * step whose threshold it meets, oldest step first for upgrade and newest first for downgrade. The
 * column-name getters build names from the same prefix as the CREATE statement, so ContentValues
 * keys match the real columns.
 */
package app.db3;

import android.content.ContentValues;
import android.database.SQLException;
import android.provider.BaseColumns;

import app.db.DbWrapper;

import app.log.LogFacadeLite;

/**
 * Chat table
 * Note: UNIQUE (chatId, chatType) keeps each entrance chat unique.
 */
public final class ChatTable implements BaseColumns {

    private static final String TAG = "imsdk-db";

    public static String getShowLevelColumn() {
        return EXTRA_DATA_PREF + 5;
    }

    public static String getExtraData6Column() {
        return EXTRA_DATA_PREF + 6;
    }

    public static String getExtraData7Column() {
        return EXTRA_DATA_PREF + 7;
    }

    public static String getExtraData8Column() {
        return EXTRA_DATA_PREF + 8;
    }

    /**
     * EXTRA_DATA_PREF is a compile-time constant, so the getters above and the SQL strings below,
     * including the index SQL whose initializer calls getShowLevelColumn, see its value regardless
     * of declaration order.
     */
    private static final String EXTRA_DATA_PREF = "extra_data";

    private static final String CHATS_TABLE = "chats";
    private static final String TMP_CHATS_TABLE = "temp_chats";

    public static boolean dropTable(DbWrapper database) {
        return database.execSql("DROP TABLE IF EXISTS " + ChatTable.CHATS_TABLE);
    }

    /**
     * Each check is independent, so an older database runs every later step in order: oldVersion 2
     * rebuilds the table and then adds the index, while oldVersion 3 only adds the index.
     */
    public static void upgrade(DbWrapper database, int oldVersion) {
        if (oldVersion <= 2) {
            rebuildTable(database);
        }
        if (oldVersion <= 3) {
            createShowLevelIndex(database);
        }
    }

    public static void rebuildTable(DbWrapper database) {
        // 1. rename table
        final String reNameTableSql = "ALTER TABLE " + CHATS_TABLE + " RENAME TO " + TMP_CHATS_TABLE;
        // The rename must come first, because CREATE TABLE IF NOT EXISTS would otherwise find the
        // old table and do nothing.
        database.execSql(reNameTableSql);

        // 2. create table
        database.execSql(CREATE_TABLE_RAW_CHATS);

        // 3. insert temp table data
        final String insertSql = "INSERT INTO " + CHATS_TABLE + " SELECT * FROM " + TMP_CHATS_TABLE;
        // SELECT * copies by position, so the old table must have the same number and order of
        // columns as CREATE_TABLE_RAW_CHATS.
        database.execSql(insertSql);

        // 4. drop temp table
        final String dropTmpTableSql = "DROP TABLE IF EXISTS " + TMP_CHATS_TABLE;
        database.execSql(dropTmpTableSql);
    }

    public static void createShowLevelIndex(DbWrapper database) {
        final String sql = "CREATE INDEX IF NOT EXISTS " + INDEX_SHOW_LEVEL
                + " ON " + CHATS_TABLE + " (" + getShowLevelColumn() + ")";
        database.execSql(sql);
    }

    /**
     * Stops at the first failed statement, so the index is not attempted when table creation
     * fails.
     */
    public static boolean createTableIfNotExist(DbWrapper database) throws SQLException {
        if (database == null) {
            LogFacadeLite.error(TAG, "ChatTable#createTableIfNotExist error, database is null");
            return false;
        }
        if (!database.execSql(CREATE_TABLE_RAW_CHATS)) {
            return false;
        }
        if (!database.execSql(CREATE_INDEX_SHOW_LEVEL_IN_CHAT)) {
            return false;
        }
        return true;
    }

    // inserts the ten entrance chats (chatType 5, chatId 0..9)
    public static boolean insertEntranceChats(DbWrapper database) {
        boolean suc = true;
        for (int i = 0; i <= 9; i++) {
            ContentValues values = new ContentValues();
            values.put("chatId", i);
            values.put("chatType", (byte) 5);
            // Show level is one below chatId: chatId 0 gets -1 and chatId 9 gets 8.
            values.put(getShowLevelColumn(), i - 1);
            values.put(getExtraData6Column(), -1L);
            values.put(getExtraData7Column(), -1L);
            // A failed insert only clears the result flag; the loop still tries the remaining
            // chats.
            if (database.insert(CHATS_TABLE, null, values) <= 0L) {
                suc = false;
            }
        }
        return suc;
    }

    /**
     * newVersion 3 runs the V4 step and then the V3 step; newVersion 4 runs only the V4 step.
     */
    public static void downgrade(DbWrapper db, int newVersion) {
        if (newVersion <= 4) {
            downgradeToV4(db);
        }
        if (newVersion <= 3) {
            downgradeToV3(db);
        }
    }

    public static void downgradeToV4(DbWrapper database) {
        ContentValues values = new ContentValues();
        values.putNull(getExtraData8Column());
        // A null where clause applies the change to every row.
        database.update(CHATS_TABLE, values, null, null);
        LogFacadeLite.error(TAG, "ChatTable#downgradeToV4: set extra_data8 to null.");
    }

    public static void downgradeToV3(DbWrapper database) {
        // Entrance rows are deleted before the columns are cleared, so only the remaining rows are
        // updated.
        database.delete(CHATS_TABLE, "chatType = 5", null);
        ContentValues values = new ContentValues();
        values.putNull(getShowLevelColumn());
        values.putNull(getExtraData6Column());
        values.putNull(getExtraData7Column());
        database.update(CHATS_TABLE, values, null, null);
        database.execSql("DROP INDEX IF EXISTS " + INDEX_SHOW_LEVEL);
        LogFacadeLite.error(TAG,
                "ChatTable#downgradeToV3: delete entrances & set extra_data5,extra_data6,extra_data7 to null.");
    }

    /**
     * Six fixed columns plus extra_data0 to extra_data19, with UNIQUE (chatId, chatType) rejecting
     * a second row for the same pair, such as a repeated entrance chat insert.
     */
    private static final String CREATE_TABLE_RAW_CHATS = "CREATE TABLE IF NOT EXISTS "
            + CHATS_TABLE
            + " ("
            + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "chatId" + " INTEGER DEFAULT 0,"
            + "chatType" + " INTEGER DEFAULT 0,"
            + "draft_content" + " TEXT,"
            + "draft_time" + " INTEGER DEFAULT 0,"
            + "unread" + " INTEGER DEFAULT 0,"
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
            + "UNIQUE" + " " + "(" + "chatId" + ", " + "chatType" + ")" + ");";

    private static final String INDEX_SHOW_LEVEL = "show_level_index";

    private static final String CREATE_INDEX_SHOW_LEVEL_IN_CHAT = "CREATE INDEX IF NOT EXISTS "
            + INDEX_SHOW_LEVEL
            + " ON " + CHATS_TABLE + " (" + getShowLevelColumn() + ")";

}
