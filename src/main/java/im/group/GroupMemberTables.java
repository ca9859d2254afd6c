package im.group;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.Nullable;

import app.db.DbWrapper;

import app.log.LogFacade;

import java.util.List;

import sg.bigo.sdk.groupchat.database.content.GroupInfoProvider;

public class GroupMemberTables {

    @Nullable
    public static String queryMemberTableName(DbWrapper db, long gid) {
        // A gid of 0 is treated as no group and gives null without querying.
        if (db == null || gid == 0L) {
            return null;
        }

        String sgid = gid + "";
        String tableName = "group_members_" + sgid;

        String table = null;
        // Tables are named "group_members_<gid>_<seq>". GLOB takes "_" literally, so gid 12 matches
        // "group_members_12_5" but not "group_members_123_5". Only the first row returned is used.
        String sql = "SELECT name FROM " + "sqlite_master" + " WHERE " + "type" + " = 'table' AND name GLOB ?";
        Cursor cursor = db.rawQuery(sql, new String[]{tableName.trim() + "_*"});
        if (cursor != null && cursor.moveToFirst()) {
            table = cursor.getString(cursor.getColumnIndex("name"));
        }

        // The cursor is closed on both the found and the not-found paths before returning.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        LogFacade.info("imsdk-group", "GroupChatDatabaseUtils#isGroupMemberTableExists result = " + table);
        return table;
    }

    public static int defaultCount() {
        return 0;
    }

    public static int defaultFlags() {
        return 0;
    }

    /**
     * Removes the stored info of every group of the account.
     */
    public static int deleteAllGroups(Context context, long uid) {
        Uri.Builder builder = GroupInfoProvider.getBaseUriBuilder(uid);
        return builder == null ? -1 : context.getContentResolver().delete(builder.build(), null, null);
    }

    /**
     * Removes the stored info of the given groups; the rows deleted, or -1 for uid 0.
     */
    public static int deleteGroups(Context context, long uid, List<Long> groupIds) {
        int rows = 0;
        for (long gid : groupIds) {
            Uri.Builder builder = GroupInfoProvider.getBaseUriBuilder(uid);
            if (builder == null) {
                return -1;
            }
            Uri uri = builder.appendPath("gId").appendPath(String.valueOf(gid)).build();
            rows += Math.max(0, context.getContentResolver().delete(uri, null, null));
        }
        return rows;
    }
}
