/*
 * Exposes per-user group-member tables through a ContentProvider. Static helpers build content
 * URIs whose path carries the uid, group id, pull sequence and a page flag, and query, delete,
 * update and bulkInsert match them with one shared UriMatcher and act on the database
 * GroupDatabaseFactory returns for that uid. Each group's live member table name ends in its last
 * applied sequence, and parseLastSeq reads it back so a write carrying the same sequence is
 * skipped. A full refresh fills a temporary table page by page, and on the page flagged 0 renames
 * it to the sequence-suffixed name, drops the old table and reports sync completion to
 * GroupChatManager. Incremental changes instead upsert rows by uid into the live table and rename
 * it on the last page.
 */
package sg.bigo.sdk.groupchat.database.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import app.db.DbWrapper;

import app.log.LogFacade;
import app.log.LogFacadeLite;

import app.uri.UriUtils;

import app.util7.AppInfoUtils;

import groupchat.GroupChatManager;

import app.db.groups.GroupDatabaseFactory;

import im.group.GroupMemberTables;

import app.db.groups.GroupMemberTable;

/**
 * 群成员
 */
public class GroupMemberProvider extends ContentProvider {
    /**
     * Shared by all four data methods; each '#' in the patterns below matches one numeric path
     * segment, and a URI matching none of them yields NO_MATCH and falls to the default branch of
     * each switch.
     */
    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Match codes returned by uriMatcher; query, delete, update and bulkInsert each accept only
     * some of them and log the rest as unmatched.
     */
    private static final int MATCHER_TABLE = 1;
    private static final int MATCHER_TABLE_WITH_GID = 2;
    private static final int MATCHER_SERVICE_PARAMS = 3;
    private static final int MATCHER_FULL_UPDATE_WITH_NAME = 4;
    private static final int MATCHER_BULK_INSERT_WITH_NAME = 5;
    private static final int MATCHER_BULK_DEL = 6;
    private static final int MATCHER_DROP_TEMP_TABLE = 7;
    private static final int MATCHER_BULK_INSERT_SERVICE_WITH_NAME = 8;
    private static final int MATCHER_BULK_DELETE_SERVICE_WITH_NAME = 9;
    private static final int MATCHER_DELETE_ALL = 10;
    private static final int MATCHER_CREATE_TEMP_TABLE = 11;

    static {
        // Patterns are registered during class initialisation, so getAuthority, and with it
        // AppInfoUtils.getPackageName, runs as soon as this class is loaded.
        uriMatcher.addURI(GroupMemberProvider.getAuthority(), "group_members/#", MATCHER_TABLE);
        uriMatcher.addURI(GroupMemberProvider.getAuthority(), "group_members/#/gId/#", MATCHER_TABLE_WITH_GID);
        uriMatcher.addURI(GroupMemberProvider.getAuthority(), "group_members/#/service_ps", MATCHER_SERVICE_PARAMS);
    }

    static {
        // Full-update and bulk paths put the group id after a literal "gId" segment, which is the
        // key the data methods later read back with UriUtils.getPathParameter.
        uriMatcher.addURI(GroupMemberProvider.getAuthority(), "group_members/#/full_update/gId/#/last_seq/#/member_cursor_flag/#", MATCHER_FULL_UPDATE_WITH_NAME);
        uriMatcher.addURI(GroupMemberProvider.getAuthority(), "group_members/#/bulk_insert/gId/#", MATCHER_BULK_INSERT_WITH_NAME);
        uriMatcher.addURI(GroupMemberProvider.getAuthority(), "group_members/#/bulk_delete/gId/#", MATCHER_BULK_DEL);
        uriMatcher.addURI(GroupMemberProvider.getAuthority(), "group_members/#/drop_temp_table/gId/#", MATCHER_DROP_TEMP_TABLE);
    }

    static {
        // These two paths must keep the same segment order the URI builders below produce,
        // including the "bulk_deletet_service" spelling, or delete and bulkInsert will not match
        // them.
        uriMatcher.addURI(GroupMemberProvider.getAuthority(), "group_members/#/bulk_insert_service/gId/#/last_seq/#/member_cursor_flag/#", MATCHER_BULK_INSERT_SERVICE_WITH_NAME);
        uriMatcher.addURI(GroupMemberProvider.getAuthority(), "group_members/#/bulk_deletet_service/gId/#/last_seq/#/member_cursor_flag/#", MATCHER_BULK_DELETE_SERVICE_WITH_NAME);
    }

    static {
        uriMatcher.addURI(GroupMemberProvider.getAuthority(), "group_members/#/delete_all/gId/#", MATCHER_DELETE_ALL);
    }

    static {
        uriMatcher.addURI(GroupMemberProvider.getAuthority(), "group_members/#/create_temp_table/gId/#", MATCHER_CREATE_TEMP_TABLE);
    }

    /**
     * Cached authority string; empty until the first getAuthority call fills it.
     */
    public static String authority;

    /**
     * 获取ContentProvider的AUTHORITY
     *
     * @return authority
     */
    public static String getAuthority() {
        // Built once from the package name plus a fixed suffix, so every later call, including the
        // matcher registrations, returns the same string.
        if (TextUtils.isEmpty(GroupMemberProvider.authority)) {
            GroupMemberProvider.authority = AppInfoUtils.getPackageName() + ".content.provider.group.member";
        }
        return GroupMemberProvider.authority;
    }

    /**
     * 获取基础Uri
     *
     * @param uid uid
     * @return baseUri
     */
    public static Uri.Builder getBaseUriBuilder(long uid) {
        // A uid of 0 gives a null builder; every URI helper below checks for that and returns null
        // instead of a URI.
        if (uid == 0) {
            LogFacadeLite.error("imsdk-group", "GroupMemberProvider#getBaseUriBuilder error, uid is 0.");
            return null;
        }
        Uri.Builder builder = UriUtils.buildBaseUri("content", GroupMemberProvider.getAuthority());
        builder.appendPath("group_members");
        builder.appendPath(String.valueOf(uid));
        return builder;
    }

    /**
     * 获取全量更新
     *
     * @param uid        uid
     * @param groupId    groupId
     * @param lastSeq    pullSeq
     * @param isLastPage 是否是最后一页
     * @return Uri
     */
    public static Uri getFullUpdateUriWithCursorFlag(long uid, long groupId, long lastSeq, boolean isLastPage) {
        // Zero in any of the three ids returns null, so a caller must check the result before
        // handing it to a ContentResolver.
        if (uid == 0) {
            LogFacadeLite.error("imsdk-group", "GroupMemberProvider#getFullUpdateUriWithCursorFlag error, uid is 0.");
            return null;
        }
        if (groupId == 0) {
            LogFacadeLite.error("imsdk-group", "GroupMemberProvider#getFullUpdateUriWithCursorFlag error, gId is 0.");
            return null;
        }
        if (lastSeq == 0) {
            LogFacadeLite.error("imsdk-group", "GroupMemberProvider#getFullUpdateUriWithCursorFlag error, lastSeq is 0.");
            return null;
        }
        Uri.Builder builder = getBaseUriBuilder(uid);
        if (builder != null) {
            builder.appendPath("full_update");
            builder.appendPath("gId");
            builder.appendPath(String.valueOf(groupId));
            builder.appendPath("last_seq");
            builder.appendPath(String.valueOf(lastSeq));
            builder.appendPath("member_cursor_flag");
            // The flag is inverted: true (last page) writes 0 and false writes 1; the provider
            // treats 0 as "last page". For uid 5, group 7, seq 100 and last page the path is
            // group_members/5/full_update/gId/7/last_seq/100/member_cursor_flag/0.
            builder.appendPath(String.valueOf(isLastPage ? 0 : 1));
            return builder.build();
        }
        return null;
    }

    /**
     * 获取批量插入
     *
     * @param uid        uid
     * @param groupId    groupId
     * @param lastSeq    pullSeq
     * @param isLastPage 是否是最后一页
     * @return Uri
     */
    public static Uri getBulkInsertServiceUriWithCursorFlag(long uid, long groupId, long lastSeq, boolean isLastPage) {
        // Built like the full-update URI but with a "bulk_insert_service" segment; bulkInsert
        // routes it to incrementalInsertMember, which upserts into the live table instead of the
        // temp table.
        if (uid == 0) {
            LogFacadeLite.error("imsdk-group", "GroupMemberProvider#getBulkInsertServiceUriWithCursorFlag error, uid is 0.");
            return null;
        }
        if (groupId == 0) {
            LogFacadeLite.error("imsdk-group", "GroupMemberProvider#getBulkInsertServiceUriWithCursorFlag error, gId is 0.");
            return null;
        }
        if (lastSeq == 0) {
            LogFacadeLite.error("imsdk-group", "GroupMemberProvider#getBulkInsertServiceUriWithCursorFlag error, lastSeq is 0.");
            return null;
        }
        Uri.Builder builder = getBaseUriBuilder(uid);
        if (builder != null) {
            builder.appendPath("bulk_insert_service");
            builder.appendPath("gId");
            builder.appendPath(String.valueOf(groupId));
            builder.appendPath("last_seq");
            builder.appendPath(String.valueOf(lastSeq));
            builder.appendPath("member_cursor_flag");
            builder.appendPath(String.valueOf(isLastPage ? 0 : 1));
            return builder.build();
        }
        return null;
    }

    /**
     * 获取批量删除
     *
     * @param uid        uid
     * @param groupId    groupId
     * @param lastSeq    pullSeq
     * @param isLastPage 是否是最后一页
     * @return Uri
     */
    public static Uri getBulkDeleteServiceUriWithCursorFlag(long uid, long groupId, long lastSeq, boolean isLastPage) {
        // Routed by delete to bulkDeleteMember; the last_seq value is only compared with the
        // current table's sequence and is not written into any table name.
        if (uid == 0) {
            LogFacadeLite.error("imsdk-group", "GroupMemberProvider#getBulkDeleteServiceUriWithCursorFlag error, uid is 0.");
            return null;
        }
        if (groupId == 0) {
            LogFacadeLite.error("imsdk-group", "GroupMemberProvider#getBulkDeleteServiceUriWithCursorFlag error, gId is 0.");
            return null;
        }
        if (lastSeq == 0) {
            LogFacadeLite.error("imsdk-group", "GroupMemberProvider#getBulkDeleteServiceUriWithCursorFlag error, lastSeq is 0.");
            return null;
        }
        Uri.Builder builder = getBaseUriBuilder(uid);
        if (builder != null) {
            builder.appendPath("bulk_deletet_service");
            builder.appendPath("gId");
            builder.appendPath(String.valueOf(groupId));
            builder.appendPath("last_seq");
            builder.appendPath(String.valueOf(lastSeq));
            builder.appendPath("member_cursor_flag");
            builder.appendPath(String.valueOf(isLastPage ? 0 : 1));
            return builder.build();
        }
        return null;
    }

    /**
     * 删除临时表
     *
     * @param uid           uid
     * @param groupId       groupId
     * @return resultUri
     */
    public static Uri getDropTempTableUri(long uid, long groupId) {
        // Yields a drop_temp_table URI; delete drops the group's temp table for it, but only after
        // confirming the group already has a live member table.
        if (uid == 0) {
            LogFacadeLite.error("imsdk-group", "GroupMemberProvider#getDropTempTableUri error, uid is 0.");
            return null;
        }
        if (groupId == 0) {
            LogFacadeLite.error("imsdk-group", "GroupMemberProvider#getDropTempTableUri error, gId is 0.");
            return null;
        }
        Uri.Builder builder = getBaseUriBuilder(uid);
        if (builder != null) {
            builder.appendPath("drop_temp_table");
            builder.appendPath("gId");
            builder.appendPath(String.valueOf(groupId));
            return builder.build();
        }
        return null;
    }

    /**
     * 创建临时表
     *
     * @param uid   uid
     * @param gId   gId
     * @return uri
     */
    public static Uri getCreateTempTableUri(long uid, long gId) {
        // Yields the URI that update uses to drop and recreate the group's temp table, which a
        // full update fills afterwards.
        if (uid == 0) {
            LogFacadeLite.error("imsdk-group", "GroupMemberProvider#getDropTempTableUri error, uid is 0.");
            return null;
        }
        if (gId == 0) {
            LogFacadeLite.error("imsdk-group", "GroupMemberProvider#getDropTempTableUri error, gId is 0.");
            return null;
        }
        Uri.Builder builder = getBaseUriBuilder(uid);
        if (builder != null) {
            builder.appendPath("create_temp_table");
            builder.appendPath("gId");
            builder.appendPath(String.valueOf(gId));
            return builder.build();
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        // No database is opened here; every data method fetches the per-uid database from
        // GroupDatabaseFactory at call time.
        LogFacade.info("imsdk-group", "GroupMemberProvider#onCreate: ");
        return true;
    }

    @androidx.annotation.Nullable
    @Override
    public String getType(@androidx.annotation.NonNull Uri uri) {
        // The same directory MIME type is returned for every URI, whether or not it matches a
        // pattern.
        return "vnd.android.cursor.dir/vnd.example.group.member";
    }

    @androidx.annotation.Nullable
    @Override
    public Cursor query(@androidx.annotation.NonNull Uri uri, @androidx.annotation.Nullable String[] projection, @androidx.annotation.Nullable String selection, @androidx.annotation.Nullable String[] selectionArgs, @androidx.annotation.Nullable String sortOrder) {
        // uid, database and gId are checked before the URI is matched; a zero or null at any step
        // returns null without querying.
        long uid = UriUtils.getPathParameter(uri, "uid");
        if (uid == 0) {
            LogFacadeLite.error("imsdk-group", "GroupMemberProvider#query error, uid is 0.");
            return null;
        }
        DbWrapper database = GroupDatabaseFactory.getGroupDatabase(uid);
        if (database == null) {
            LogFacadeLite.error("imsdk-group", "GroupMemberProvider#query error, db is null.");
            return null;
        }
        long groupId = UriUtils.getPathParameter(uri, "gId");
        if (groupId == 0) {
            LogFacadeLite.error("imsdk-group", "GroupMemberProvider#query error, gId is 0.");
            return null;
        }
        // Only the plain table patterns are queryable; the group's current member table is looked
        // up by name and queried with the caller's projection, selection and sort order unchanged.
        switch (GroupMemberProvider.uriMatcher.match(uri)) {
            case GroupMemberProvider.MATCHER_TABLE:
            case GroupMemberProvider.MATCHER_TABLE_WITH_GID:
                String tableName = this.getTableName(database, groupId);
                if (tableName == null) {
                    LogFacadeLite.error("imsdk-group", "GroupMemberProvider#query error, tableName is null.");
                    return null;
                }
                return database.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
            default:
                LogFacadeLite.error("imsdk-group", "GroupMemberProvider#query uri match none. uri = " + uri);
                return null;
        }
    }

    @androidx.annotation.Nullable
    @Override
    public Uri insert(@androidx.annotation.NonNull Uri uri, @androidx.annotation.Nullable ContentValues values) {
        // Single-row insert is not handled and returns null for every URI; rows are written
        // through bulkInsert.
        return null;
    }

    @Override
    public int delete(@androidx.annotation.NonNull Uri uri, @androidx.annotation.Nullable String selection, @androidx.annotation.Nullable String[] selectionArgs) {
        // -1 is the failure result for every early return; only the matched branches below replace
        // it.
        int ret = -1;
        long uid = UriUtils.getPathParameter(uri, "uid");
        if (uid == 0) {
            LogFacadeLite.error("imsdk-group", "GroupMemberProvider#delete error, uid is 0.");
            return ret;
        }
        DbWrapper database = GroupDatabaseFactory.getGroupDatabase(uid);
        if (database == null) {
            LogFacadeLite.error("imsdk-group", "GroupMemberProvider#delete error, db is null.");
            return ret;
        }
        long groupId = UriUtils.getPathParameter(uri, "gId");
        if (groupId == 0) {
            LogFacadeLite.error("imsdk-group", "GroupMemberProvider#delete error, gId is 0.");
            return ret;
        }
        // Every delete case, including dropping the temp table, needs the group to already have a
        // live member table; without one the method returns -1 before the URI is matched.
        String tableName = this.getTableName(database, groupId);
        if (TextUtils.isEmpty(tableName)) {
            return ret;
        }
        switch (GroupMemberProvider.uriMatcher.match(uri)) {
            case GroupMemberProvider.MATCHER_FULL_UPDATE_WITH_NAME:
                // A zero or missing last_seq is rejected here, so fullUpdateDeleteMember never
                // compares against 0, the value parseLastSeq returns for an unparseable name.
                long fullUpdateLastSeq = UriUtils.getPathParameter(uri, "last_seq");
                if (fullUpdateLastSeq == 0) {
                    LogFacadeLite.error("imsdk-group", "GroupMemberProvider#delete fullUpdateDelete error, lastSeq is 0.");
                    return ret;
                }
                ret = this.fullUpdateDeleteMember(database, groupId, fullUpdateLastSeq, selection, selectionArgs);
                break;
            case GroupMemberProvider.MATCHER_DELETE_ALL:
                // Drops the whole live table rather than deleting rows, and reports 1 regardless
                // of how many members it held.
                GroupMemberTable.dropTable(database, tableName);
                ret = 1;
                break;
            case GroupMemberProvider.MATCHER_BULK_DELETE_SERVICE_WITH_NAME:
                long bulkDeleteLastSeq = UriUtils.getPathParameter(uri, "last_seq");
                if (bulkDeleteLastSeq == 0) {
                    LogFacadeLite.error("imsdk-group", "GroupMemberProvider#delete bulkDelete error, lastSeq is 0.");
                    return ret;
                }
                ret = this.bulkDeleteMember(database, tableName, groupId, bulkDeleteLastSeq, selection, selectionArgs);
                break;
            case GroupMemberProvider.MATCHER_BULK_DEL:
                // With an empty selection nothing is deleted and ret stays -1, so the transaction
                // ends without being marked successful; a row-wide delete therefore needs the
                // delete_all URI instead.
                database.beginTransaction();
                if (!TextUtils.isEmpty(selection)) {
                    ret = database.delete(tableName, selection, selectionArgs);
                }
                if (ret >= 0) {
                    database.setTransactionSuccessful();
                }
                database.endTransaction();
                break;
            case GroupMemberProvider.MATCHER_DROP_TEMP_TABLE:
                // ret stays -1 for this case even after the drop runs.
                String tmpTableName = GroupMemberTable.tmpTableName(groupId);
                GroupMemberTable.dropTable(database, tmpTableName);
                break;
            default:
                LogFacadeLite.error("imsdk-group", "GroupMemberProvider#delete uri match none. uri = " + uri);
                break;
        }
        return ret;
    }

    @Override
    public int update(@androidx.annotation.NonNull Uri uri, @androidx.annotation.Nullable ContentValues values, @androidx.annotation.Nullable String selection, @androidx.annotation.Nullable String[] selectionArgs) {
        // Only the create_temp_table URI is handled; the ContentValues, selection and arguments
        // are not used by any branch.
        int ret = -1;
        long uid = UriUtils.getPathParameter(uri, "uid");
        if (uid == 0) {
            LogFacadeLite.error("imsdk-group", "GroupMemberProvider#delete error, uid is 0.");
            return ret;
        }
        DbWrapper database = GroupDatabaseFactory.getGroupDatabase(uid);
        if (database == null) {
            LogFacadeLite.error("imsdk-group", "GroupMemberProvider#delete error, db is null.");
            return ret;
        }
        long groupId = UriUtils.getPathParameter(uri, "gId");
        if (groupId == 0) {
            LogFacadeLite.error("imsdk-group", "GroupMemberProvider#delete error, gId is 0.");
            return ret;
        }
        switch (GroupMemberProvider.uriMatcher.match(uri)) {
            case MATCHER_CREATE_TEMP_TABLE:
                // Dropping first and then creating inside one transaction leaves an empty temp
                // table even when a previous, unfinished full update left one behind.
                String tmpTableName = GroupMemberTable.tmpTableName(groupId);
                database.beginTransaction();
                GroupMemberTable.dropTable(database,tmpTableName);
                database.execSql(GroupMemberTable.createTableSql(groupId));
                database.setTransactionSuccessful();
                database.endTransaction();
                ret = 1;
                break;
            default:
                LogFacadeLite.error("imsdk-group", "GroupMemberProvider#update unknown uri = " + uri);
                break;
        }
        return ret;
    }

    @Override
    public int bulkInsert(@androidx.annotation.NonNull Uri uri, @androidx.annotation.NonNull ContentValues[] values) {
        int ret = -1;
        long uid = UriUtils.getPathParameter(uri, "uid");
        if (uid == 0) {
            LogFacadeLite.error("imsdk-group", "GroupMemberProvider#bulkInsert error, uid is 0.");
            return ret;
        }
        DbWrapper database = GroupDatabaseFactory.getGroupDatabase(uid);
        if (database == null) {
            LogFacadeLite.error("imsdk-group", "GroupMemberProvider#bulkInsert error, db is null.");
            return ret;
        }
        long groupId = UriUtils.getPathParameter(uri, "gId");
        if (groupId == 0) {
            LogFacadeLite.error("imsdk-group", "GroupMemberProvider#bulkInsert error, gId is 0.");
            return ret;
        }
        // Read once for all cases; the insert-only branch ignores it, while the two sequence-based
        // branches reject 0.
        long pullSeq = UriUtils.getPathParameter(uri, "last_seq");
        long member_cursor_flag;
        switch (GroupMemberProvider.uriMatcher.match(uri)) {
            case GroupMemberProvider.MATCHER_FULL_UPDATE_WITH_NAME:
                if (pullSeq == 0) {
                    LogFacadeLite.error("imsdk-group", "GroupMemberProvider#bulkInsert error, lastSeq is 0.");
                    return ret;
                }
                member_cursor_flag = UriUtils.getPathParameter(uri, "member_cursor_flag");
                ret = this.fullUpdateInsertMember(database, groupId, pullSeq, member_cursor_flag, values);
                break;
            case GroupMemberProvider.MATCHER_BULK_INSERT_WITH_NAME:
                String tableName = this.getTableName(database, groupId);
                if (TextUtils.isEmpty(tableName)) {
                    return ret;
                }
                database.beginTransaction();
                // Counts only successful inserts; an empty array leaves 0 and still commits an
                // empty transaction.
                ret = 0;
                for (ContentValues value : values) {
                    long result = database.insert(tableName, null, value);
                    if (result > 0) {
                        ret++;
                    } else {
                        // The first insert returning 0 or less ends the transaction without
                        // setTransactionSuccessful, so the rows this call inserted before it are
                        // not marked for commit, and -1 is returned rather than a partial count.
                        database.endTransaction();
                        return -1;
                    }
                }
                database.setTransactionSuccessful();
                database.endTransaction();
                break;
            case GroupMemberProvider.MATCHER_BULK_INSERT_SERVICE_WITH_NAME:
                // Unlike the full-update branch, a zero sequence here returns -1 without logging.
                if (pullSeq == 0) {
                    return ret;
                }
                member_cursor_flag = UriUtils.getPathParameter(uri, "member_cursor_flag");
                ret = this.incrementalInsertMember(database, values, groupId, pullSeq, member_cursor_flag);
                break;
            default:
                LogFacadeLite.error("imsdk-group", "GroupMemberProvider#bulkInsert uri match none. uri = " + uri);
                break;
        }
        return ret;
    }

    /**
     * 全量更新插入
     *
     * @param database database
     * @param gid gid
     * @param pullSeq pullSeq
     * @param pageFlag 0 表示最后一页
     * @param result result
     * @return int
     */
    public final int fullUpdateInsertMember(DbWrapper database,long gid, long pullSeq, long pageFlag, ContentValues[] result) {
        // Writes one page of a full refresh into the temp table. Non-final pages only add rows;
        // the page with pageFlag 0 also renames the temp table to the sequence-suffixed live name
        // and drops the previous live table, all in the same transaction.
        int ret = -1;
        String oldTableName = getTableName(database, gid);
        long lastSeq = this.parseLastSeq(oldTableName, gid);
        // If the live table already carries pullSeq the page is discarded, and completion is still
        // signalled so a waiting caller is not left pending.
        if (lastSeq == pullSeq) {
            GroupChatManager.getInstance().performGroupMemberSyncComplete(gid);
            return 0;
        }
        database.beginTransaction();
        // The temp table is expected to exist already, created through the create_temp_table URI,
        // because rows are inserted into it directly here.
        String tmpTable = GroupMemberTable.tmpTableName(gid);
        if (TextUtils.isEmpty(tmpTable)) {
            database.endTransaction();
            return ret;
        }
        ret = 0;
        // Any failed insert aborts the whole page with -1 and no rename; earlier pages committed
        // by previous calls stay in the temp table.
        for (ContentValues value : result) {
            long insertRet = database.insert(tmpTable, null, value);
            if (insertRet > 0) {
                ret++;
            } else {
                database.endTransaction();
                return -1;
            }
        }
        // Rename happens before dropping the old table; both names differ because the old one has
        // a different sequence suffix, otherwise the early return above would have fired.
        if (pageFlag == 0) {
            this.renameTempTable(database, tmpTable, pullSeq);
            LogFacade.info("imsdk-group", "GroupMemberProvider#fullUpdateInsertMember: success, last page");
            // A group syncing its members for the first time has no old table, so only the rename
            // runs.
            if (!TextUtils.isEmpty(oldTableName)) {
                GroupMemberTable.dropTable(database, oldTableName);
            }
        } else {
            LogFacade.info("imsdk-group", "GroupMemberProvider#fullUpdateInsertMember: success,  page remain");
        }
        database.setTransactionSuccessful();
        database.endTransaction();
        // Notification is sent only after endTransaction, so listeners see the committed, renamed
        // table.
        if (pageFlag == 0) {
            GroupChatManager.getInstance().performGroupMemberSyncComplete(gid);
        }
        return ret;
    }

    /**
     * 清除
     *
     * @param database database
     * @param gid gid
     * @param pullSeq pullSeq
     * @param whereClause whereClause
     * @param whereArgs whereArgs
     * @return int
     */
    public final int fullUpdateDeleteMember(DbWrapper database, long gid, long pullSeq, String whereClause, String[] whereArgs) {
        int ret = -1;
        String oldTableName = getTableName(database,gid);
        // Deletes come from the same full-refresh session, so they hit the temp table; when the
        // live table already has pullSeq, 0 is returned with no notification, unlike the insert
        // path.
        long lastSeq = this.parseLastSeq(oldTableName, gid);
        if (lastSeq == pullSeq) {
            LogFacade.info("imsdk-group", "GroupMemberProvider#fullUpdateDeleteMember: same lastSeq, return 0");
            return 0;
        }
        database.beginTransaction();
        String tmpTable = GroupMemberTable.tmpTableName(gid);
        if (TextUtils.isEmpty(tmpTable)) {
            database.endTransaction();
            return ret;
        }
        // Removes rows matching the caller's clause from the temp table; a negative count leaves
        // the transaction unmarked and is returned as is.
        ret = database.delete(tmpTable, whereClause, whereArgs);
        if (ret >= 0) {
            database.setTransactionSuccessful();
            LogFacade.info("imsdk-group", "GroupMemberProvider#fullUpdateDeleteMember: success");
        }
        database.endTransaction();
        return ret;
    }

    /**
     * 增量插入
     *
     * @param database database
     * @param values values
     * @param gid gid
     * @param pullSeq pullSeq
     * @param pageFlag pageFlag
     * @return int
     */
    public final int incrementalInsertMember(DbWrapper  database, ContentValues[] values, long gid, long pullSeq, long pageFlag) {
        int ret = -1;
        // Applies one page of incremental member changes to the live table, keyed by the "uid"
        // column.
        String oldTableName = getTableName(database,gid);
        long lastSeq = this.parseLastSeq(oldTableName, gid);
        if (lastSeq == pullSeq) {
            LogFacade.info("imsdk-group", "GroupMemberProvider#incrementalInsertMember: same lastSeq, notify & return 0");
            GroupChatManager.getInstance().performGroupMemberSyncComplete(gid);
            return 0;
        }
        database.beginTransaction();
        // With no live table yet, a sequence-suffixed name is built for pullSeq and used as the
        // target.
        String tableName = oldTableName;
        if (TextUtils.isEmpty(tableName)) {
            tableName = GroupMemberTable.groupMembersTableName(gid, pullSeq);
            if (TextUtils.isEmpty(tableName)) {
                database.endTransaction();
                return ret;
            }
        }
        ret = 0;
        String whereClause = "uid = ?";
        String[] whereArgs = new String[1];
        // Values without a "uid" key are skipped and not counted; whereArgs is one array reused
        // for every row.
        for (ContentValues v : values) {
            if (v.containsKey("uid")) {
                whereArgs[0] = v.getAsString("uid");
                // Update first and insert only when no row matched, so a member already present is
                // overwritten instead of duplicated; either path adds 1 to the count, and a failed
                // insert aborts the page with -1.
                int updateNum = database.update(tableName, v, whereClause, whereArgs);
                if (updateNum <= 0) {
                    long insertNum = database.insert(tableName, null, v);
                    if (insertNum <= 0) {
                        LogFacade.error("imsdk-group", "GroupMemberProvider#incrementalInsertMember: error");
                        database.endTransaction();
                        return -1;
                    }
                    ret++;
                } else {
                    ret++;
                }
            }
        }
        // Only the last page moves the table name to the new sequence, so a later page or retry
        // with the same pullSeq before that point still passes the equality check above.
        if (pageFlag == 0) {
            this.renameTableWithSeq(database, tableName, gid, pullSeq);
        }
        database.setTransactionSuccessful();
        database.endTransaction();
        if (pageFlag == 0) {
            GroupChatManager.getInstance().performGroupMemberSyncComplete(gid);
        }
        return ret;
    }

    /**
     * 批量删除
     *
     * @param database database
     * @param tableName tableName
     * @param groupId groupId
     * @param pullSeq pullSeq
     * @param whereClause whereClause
     * @param whereArgs whereArgs
     * @return int
     */
    public final int bulkDeleteMember(DbWrapper database, String tableName, long groupId, long pullSeq, String whereClause,String[] whereArgs) {
        int ret = -1;
        // The sequence is read from the caller-supplied live table name; an equal sequence returns
        // 0 without deleting anything.
        long lastSeq = this.parseLastSeq(tableName, groupId);
        if (lastSeq == pullSeq) {
            return 0;
        } else {
            database.beginTransaction();
            // An empty clause deletes nothing and returns -1, with the transaction ending
            // unmarked.
            if (!TextUtils.isEmpty(whereClause)) {
                ret = database.delete(tableName, whereClause, whereArgs);
                if (ret >= 0) {
                    database.setTransactionSuccessful();
                }
            }
            database.endTransaction();
            return ret;
        }
    }

    /**
     * 获取更新表名，没有则返回空
     *
     * @param database database
     * @param groupId  gid
     * @return String
     */
    public final String getTableName(DbWrapper database, long groupId) {
        // 0 short-circuits to null without a lookup; otherwise the current live table name comes
        // from GroupMemberTables and may also be empty or null when the group has none.
        if (groupId == 0) {
            return null;
        }
        return GroupMemberTables.queryMemberTableName(database, groupId);
    }

    /**
     * 重命名本地表
     *
     * @param database database
     * @param tmpTableName 临时表名称
     * @param lastSeq lastSeq
     */
    public final void renameTempTable(DbWrapper database, String tmpTableName, long lastSeq) {
        if (TextUtils.isEmpty(tmpTableName) || lastSeq == 0) {
            return;
        }
        // The new name drops the first four characters, the length of "tmp_", and appends "_" plus
        // the sequence; a 0 sequence or empty name leaves the table untouched.
        database.execSql("ALTER TABLE " + tmpTableName + " RENAME TO " + tmpTableName.substring("tmp_".length()) + "_" + lastSeq);
    }

    /**
     * 重命名表名称带seq号
     *
     * @param database database
     * @param oldTableName oldTableName
     * @param gid gid
     * @param lastSeq lastSeq
     */
    public final void renameTableWithSeq(DbWrapper database, String oldTableName, long gid, long lastSeq) {
        // Equal sequences mean the table already has the target name, so no ALTER is issued.
        long oldLastSeq = this.parseLastSeq(oldTableName, gid);
        if(oldLastSeq == lastSeq) {
            return;
        }
        String newName = GroupMemberTable.groupMembersTableName(gid, lastSeq);
        String renameSql = "ALTER TABLE " + oldTableName + " RENAME TO " + newName;
        database.execSql(renameSql);
    }

    /**
     * 从表名称中解析lastSeq
     *
     * @param tableName  tableName
     * @param gId gId
     * @return long
     */
    public final long parseLastSeq(String tableName, long gId) {
        if (TextUtils.isEmpty(tableName) || !tableName.startsWith("group_members_")) {
            return 0;
        }
        // Everything after "group_members_<gId>_" is taken as the sequence; for table
        // "group_members_7_100" and gId 7 the prefix "group_members_7_" leaves "100", giving 100.
        String lastSeq = tableName.substring(("group_members_" + gId + "_").length());
        // A remainder that is not a decimal number makes Long.valueOf throw NumberFormatException,
        // which no caller here catches.
        return Long.valueOf(lastSeq);
    }
}
