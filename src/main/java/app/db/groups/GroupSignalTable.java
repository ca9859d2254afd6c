/*
 * Creates and migrates the group_signal_messages SQLite table, whose rows carry a chat id, a
 * sender uid, send and server sequence numbers, content, type, status and time, keyed by an
 * autoincrement _id. createSignalTables creates the table together with an index on chat_id.
 * upgrade adds the same index for databases at version 1 or lower. Both paths use IF NOT EXISTS,
 * so running one after the other is harmless. A UNIQUE (uid, send_seq) constraint makes the
 * database reject a second row for the same sender sequence.
 */
package app.db.groups;

import android.provider.BaseColumns;

import app.db.DbWrapper;

public class GroupSignalTable {
	public static void upgrade(DbWrapper db, final int oldVersion) {
		// Only version 0 or 1 databases get the index here; a freshly created database already has
		// it from createSignalTables.
		if (oldVersion <= 1) {
			db.execSql("CREATE INDEX IF NOT EXISTS chat_id_index ON "
					+ GroupSignalTable.GROUP_SIGNAL_MESSAGES
					+ " (" + GroupSignalTable.GROUP_CHAT_ID
					+ ")");
		}
	}

	/**
	 * msg_type defaults to 1 while every other integer column defaults to 0, so inserts that omit
	 * it get type 1.
	 */
	public static void createSignalTables(DbWrapper db) {
		//group signal table
		db.execSql("CREATE TABLE IF NOT EXISTS " + GROUP_SIGNAL_MESSAGES
				+ " ("
				+ BaseColumns._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ GroupSignalTable.GROUP_CHAT_ID
				+ " INTEGER DEFAULT 0,"
				+ GroupSignalTable.CHAT_TYPE
				+ " INTEGER DEFAULT 0,"
				+ GroupSignalTable.UID
				+ " INTEGER DEFAULT 0,"
				+ GroupSignalTable.SEND_SEQ
				+ " INTEGER DEFAULT 0,"
				+ GroupSignalTable.SERVER_SEQ
				+ " INTEGER DEFAULT 0,"
				+ GroupSignalTable.CONTENT
				+ " TEXT,"
				+ GroupSignalTable.MSG_TYPE
				+ " INTEGER DEFAULT 1,"
				+ GroupSignalTable.STATUS
				+ " INTEGER DEFAULT 0,"
				+ GroupSignalTable.TIME
				+ " INTEGER DEFAULT 0,"
				+ "UNIQUE (" + GroupSignalTable.UID
				+ ", " + GroupSignalTable.SEND_SEQ
				+ "));");
		// Uses the same index name as upgrade, so a fresh install and a migrated database end up
		// with one identical index.
		db.execSql("CREATE INDEX IF NOT EXISTS chat_id_index ON "
				+ GroupSignalTable.GROUP_SIGNAL_MESSAGES
				+ " (" + GroupSignalTable.GROUP_CHAT_ID
				+ ")");
	}

	///////////////////////////////////////////////////////////////////////////
	// signal message table
	///////////////////////////////////////////////////////////////////////////
	public static final String GROUP_SIGNAL_MESSAGES = "group_signal_messages";

	public static final String GROUP_CHAT_ID = "chat_id";
	public static final String CHAT_TYPE = "chat_type";
	public static final String UID = "uid";
	public static final String SEND_SEQ = "send_seq";
	public static final String SERVER_SEQ = "server_seq";
	public static final String CONTENT = "content";
	public static final String MSG_TYPE = "msg_type";
	public static final String STATUS = "status";
	public static final String TIME = "time";
}
