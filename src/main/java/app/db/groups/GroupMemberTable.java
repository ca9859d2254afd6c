/*
 * Builds table names and SQL for member tables that exist once per group, with the group id
 * embedded in each table name. The schema is therefore a template rather than a single fixed
 * table. createTableSql only returns the CREATE statement as a string, and the caller must execute
 * it. dropTable runs a DROP for whatever name it is given. Two naming schemes are produced,
 * tmp_group_members_<gid> and group_members_<gid>_<seq>.
 */
package app.db.groups;

import android.provider.BaseColumns;
import android.text.TextUtils;

import app.db.DbWrapper;

public class GroupMemberTable implements BaseColumns {

	public static void onCreate() {
	}

	/**
	 * Example: gid 42 gives tmp_group_members_42.
	 */
	public static String tmpTableName(long gid) {
		return "tmp_group_members_" + gid;
	}

	/**
	 * Always builds the tmp_ name, so a table named by groupMembersTableName must be created by
	 * other means, such as renaming a tmp table.
	 */
	public static String createTableSql(long gid) {
		return "CREATE TABLE IF NOT EXISTS " + tmpTableName(gid)
				+ " (" + COL_MEMBER_ID
				+ " INTEGER PRIMARY KEY,"
				+ COL_NICK_NAME + " TEXT,"
				+ COL_IMAGE + " TEXT,"
				+ COL_JOIN_TIME+ " INTEGER DEFAULT 0,"
				+ COL_ROLE + " INTEGER DEFAULT 0,"
				+ COL_EXTRA_DATA_0 + " TEXT,"
				+ COL_EXTRA_DATA_1 + " TEXT,"
				+ COL_EXTRA_DATA_2 + " TEXT,"
				+ COL_EXTRA_DATA_3 + " TEXT,"
				+ COL_EXTRA_DATA_4 + " TEXT,"
				+ COL_EXTRA_DATA_5 + " TEXT,"
				+ COL_EXTRA_DATA_6 + " TEXT,"
				+ COL_EXTRA_DATA_7 + " TEXT,"
				+ COL_EXTRA_DATA_8 + " TEXT,"
				+ COL_EXTRA_DATA_9 + " TEXT)";
	}
	/**
	 * Null or empty names are skipped, so no malformed DROP statement is sent. The name is
	 * concatenated into the SQL rather than bound, so it should come from one of the name builders
	 * above.
	 */
	public static void dropTable(DbWrapper db, String tableName) {
		if (!TextUtils.isEmpty(tableName)) {
			db.execSql("DROP TABLE IF EXISTS " + tableName);
		}
	}

	/**
	 * Example: groupId 7 and askJoinSeq 3 give group_members_7_3.
	 */
	public static String groupMembersTableName(long groupId, long askJoinSeq) {
		return "group_members_" + groupId + "_" + askJoinSeq;
	}


	/**
	 * Used as the INTEGER PRIMARY KEY, so a uid appears at most once in each group's table.
	 */
	public static final String COL_MEMBER_ID = "uid";
	public static final String COL_NICK_NAME = "nick_name";
	public static final String COL_IMAGE = "image";

	public static final String COL_JOIN_TIME= "join_time";
	public static final String COL_ROLE = "role";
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
