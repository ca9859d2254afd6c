/*
 * Defines the SQLite schema for stored push messages; createTable runs one CREATE TABLE statement
 * against the given database.
 */
package app.push3;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

/**
 * 存放推送消息的表格
 */
public class PushMessageTable implements BaseColumns {

    public static void createTable(SQLiteDatabase db) {
        // Runs only when the table is absent, since the statement has no IF NOT EXISTS;
        // UNIQUE(type,sub_type,seq) rejects a second row with the same triple, and origin defaults
        // to -1.
        db.execSQL("CREATE TABLE push_messages(" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "origin INTEGER DEFAULT -1," +
                        "type INTEGER NOT NULL, " +
                        "sub_type INTEGER NOT NULL, " +
                        "seq INTEGER NOT NULL," +
                        "content TEXT," +
                        "time INTEGER DEFAULT 0," +
                        "receive_time INTEGER DEFAULT 0," +
                        "ack_status INTEGER DEFAULT 0," +
                        "UNIQUE(type,sub_type,seq)" +
                        ");"
        );
    }

    /**
     * 空操作
     */
    public static void noOp() {
    }
}
