/*
 * Defines the SQLite schema for the group_infos table as column-name constants plus one method
 * that runs its CREATE TABLE statement through a DbWrapper. group_id is the INTEGER PRIMARY KEY,
 * integer columns default to 0, text columns have no default, and ten generic TEXT columns
 * extra_data0 through extra_data9 are included. Queries elsewhere can use the same constants, so a
 * column renamed here changes both the schema and those queries. The ten extra columns leave room
 * for new text fields without altering the table.
 */
package app.db.groups;

import android.provider.BaseColumns;

import app.db.DbWrapper;

public class GroupInfoTable implements BaseColumns {

	public static void onCreate() {

	}

	/**
	 * IF NOT EXISTS makes repeated calls harmless, but it also means an already existing table
	 * keeps its old columns, so a column added here does not reach installed databases without a
	 * separate ALTER step.
	 */
	public static void createGroupInfoTable(DbWrapper database) {
		database.execSql("CREATE TABLE IF NOT EXISTS " + GROUP_INFO
				+ " (" + COL_GROUP_ID + " INTEGER PRIMARY KEY, "
				+ COL_GROUP_NAME + " TEXT,"
				+ COL_GROUP_IMAGE + " TEXT,"
				+ COL_OWNER + " INTEGER DEFAULT 0,"
				+ COL_CREATE_TIME + " INTEGER DEFAULT 0,"
				+ COL_MEMBER_COUNT + " INTEGER DEFAULT 0,"
				+ COL_MANAGER_OP_FLAG + " INTEGER DEFAULT 0,"
				+ COL_MEMBER_OP_FLAG + " INTEGER DEFAULT 0,"
				+ COL_NOTICE + " TEXT,"
				+ COL_JOIN_TIME + " INTEGER DEFAULT 0,"
				+ COL_GROUP_STATUS + " INTEGER DEFAULT 0, "
				+ COL_EXTRA_DATA_0 + " TEXT,"
				+ COL_EXTRA_DATA_1 + " TEXT,"
				+ COL_EXTRA_DATA_2 + " TEXT,"
				+ COL_EXTRA_DATA_3 + " TEXT,"
				+ COL_EXTRA_DATA_4 + " TEXT,"
				+ COL_EXTRA_DATA_5 + " TEXT,"
				+ COL_EXTRA_DATA_6 + " TEXT,"
				+ COL_EXTRA_DATA_7 + " TEXT,"
				+ COL_EXTRA_DATA_8 + " TEXT,"
				+ COL_EXTRA_DATA_9 + " TEXT)");
	}


	/**
	 * The table name is concatenated straight into the SQL text, so it must stay a plain
	 * identifier with no spaces or quotes.
	 */
	public static final String GROUP_INFO = "group_infos";
	/**
	 * Declared INTEGER PRIMARY KEY, so in SQLite this column aliases the rowid and each group id
	 * can occur only once.
	 */
	public static final String COL_GROUP_ID = "group_id";
	public static final String COL_GROUP_NAME = "group_name";
	public static final String COL_GROUP_IMAGE = "group_image";
	public static final String COL_OWNER = "owner";
	public static final String COL_CREATE_TIME = "create_time";
	public static final String COL_MEMBER_COUNT = "member_count";
	public static final String COL_MANAGER_OP_FLAG = "manager_operation_flag";
	public static final String COL_MEMBER_OP_FLAG = "member_operation_flag";
	public static final String COL_NOTICE = "group_notice";
	public static final String COL_JOIN_TIME = "join_time";
	public static final String COL_GROUP_STATUS = "group_status";
	public static final String COL_EXTRA_DATA_0 = "extra_data0";
	public static final String COL_EXTRA_DATA_1 = "extra_data1";
	public static final String COL_EXTRA_DATA_2 = "extra_data2";
	public static final String COL_EXTRA_DATA_3 = "extra_data3";
	public static final String COL_EXTRA_DATA_4 = "extra_data4";
	public static final String COL_EXTRA_DATA_5 = "extra_data5";
	public static final String COL_EXTRA_DATA_6 = "extra_data6";
	public static final String COL_EXTRA_DATA_7 = "extra_data7";
	public static final String COL_EXTRA_DATA_8 = "extra_data8";
	public static final String COL_EXTRA_DATA_9 = "extra_data9";
}
