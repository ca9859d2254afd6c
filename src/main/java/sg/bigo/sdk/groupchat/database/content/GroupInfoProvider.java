package sg.bigo.sdk.groupchat.database.content;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.db.DbWrapper;

import app.log.LogFacade;
import app.log.LogFacadeLite;

import app.uri.UriUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.util7.AppInfoUtils;

import sg.bigo.sdk.groupchat.datatype.GroupInfo;
import sg.bigo.sdk.groupchat.datatype.SimpleGroupInfo;

import groupchat.GroupChatManager;

import app.db.groups.GroupDatabaseFactory;

public class GroupInfoProvider extends ContentProvider {

    /**
     * Patterns are registered once, during class initialization, so they use whatever authority
     * getAuthority() returns at that moment.
     */
    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Match codes returned by uriMatcher. Each request method switches on them and logs a code it
     * does not handle.
     */
    private static final int GROUP_INFOS = 1;
    private static final int GROUP_INFO_ITEM = 2;
    private static final int GROUP_INFOS_SERVICE = 3;
    private static final int GROUP_INFO_ITEM_SERVICE = 4;
    private static final int GROUP_INFO_LISTS = 5;
    private static final int GROUP_INFO_LIST_RESULT = 6;
    private static final int TEMP_GROUP_LIST_DELETE = 7;
    private static final int GROUP_INFO_ITEM_UPDATE = 8;

    /**
     * Cached authority. Later changes do not reach uriMatcher, which holds the value read during
     * class initialization.
     */
    public static String authority;

    static {
        // Each # matches a numeric segment, so uid and gId must appear as digits, which the
        // builders below produce with String.valueOf.
        uriMatcher.addURI(getAuthority(), "group_infos/#",
                GROUP_INFOS);
        uriMatcher.addURI(getAuthority(), "group_infos/#/gId/#",
                GROUP_INFO_ITEM);
        uriMatcher.addURI(getAuthority(), "group_infos/#/service_ps",
                GROUP_INFOS_SERVICE);
        uriMatcher.addURI(getAuthority(), "group_infos/#/service_ps/gId/#",
                GROUP_INFO_ITEM_SERVICE);
        uriMatcher.addURI(getAuthority(), "group_infos/#/group_lists",
                GROUP_INFO_LISTS);
        uriMatcher.addURI(getAuthority(), "group_infos/#/group_lists/list_cursor_flag/#",
                GROUP_INFO_LIST_RESULT);
        uriMatcher.addURI(getAuthority(), "group_infos/#/temp_group_lists_delete",
                TEMP_GROUP_LIST_DELETE);
        uriMatcher.addURI(getAuthority(), "group_infos/#/service_ps/group_info_status_update" +
                "/gId/#", GROUP_INFO_ITEM_UPDATE);
    }

    /**
     * Builds the authority lazily from the package name; for example, package com.example gives
     * com.example.content.provider.group.info. An empty value is recomputed on the next call.
     */
    public static String getAuthority() {
        if (TextUtils.isEmpty(authority)) {
            authority = AppInfoUtils.getPackageName() + ".content.provider.group.info";
        }
        return authority;
    }

    public static Uri.Builder getBaseUriBuilder(long uid) {
        if (uid == 0) {
            LogFacadeLite.error("imsdk-group",  "GroupInfoProvider#getBaseUriBuilder error, uid is 0.");
            return null;
        }
        Uri.Builder builder = UriUtils.buildBaseUri(ContentResolver.SCHEME_CONTENT, getAuthority());
        builder.appendPath("group_infos");
        builder.appendPath(String.valueOf(uid));
        return builder;
    }

    /**
     * Produces group_infos/<uid>/service_ps/gId/<gid>, which matches GROUP_INFO_ITEM_SERVICE, the
     * path that insert() and update() use to notify GroupChatManager. For example, uid 7 and gid
     * 42 give .../group_infos/7/service_ps/gId/42.
     */
    public static Uri getContentUriWithGid(long uid, long gid) {
        if (uid == 0) {
            LogFacadeLite.error("imsdk-group",  "GroupInfoProvider#getContentUriWithGID error, uid is 0.");
            return null;
        }
        if (gid == 0) {
            LogFacadeLite.error("imsdk-group",  "GroupInfoProvider#getContentUriWithGID error, gId is 0.");
            return null;
        }
        Uri.Builder builder = getBaseUriBuilder(uid);
        if (builder != null) {
            builder.appendPath("service_ps");
            builder.appendPath("gId");
            builder.appendPath(String.valueOf(gid));
            return builder.build();
        }
        return null;
    }

    /**
     * Writes startFlag inverted: true becomes 0 and false becomes 1. addGroupList() reads 0 as the
     * last page, so passing true marks the page as final.
     */
    public static Uri getGroupListUriWithListCursor(long uid, boolean startFlag) {
        if (uid == 0) {
            LogFacadeLite.error("imsdk-group",  "GroupInfoProvider#getGroupListUriWithListCursor error, uid is 0.");
            return null;
        }
        Uri.Builder builder = getBaseUriBuilder(uid);
        if (builder != null) {
            builder.appendPath("group_lists");
            builder.appendPath("list_cursor_flag");
            builder.appendPath(String.valueOf(startFlag ? 0 : 1));
            return builder.build();
        }
        return null;
    }

    /**
     * Matches TEMP_GROUP_LIST_DELETE, which bulkInsert() routes to handleTempGroupDelete().
     */
    public static Uri getDeleteTempGroupListUri(long uid) {
        if (uid == 0) {
            LogFacadeLite.error("imsdk-group",  "GroupInfoProvider#getDeleteTempGroupListUri error, uid is 0.");
            return null;
        }
        Uri.Builder builder = getBaseUriBuilder(uid);
        if (builder != null) {
            builder.appendPath("temp_group_lists_delete");
            return builder.build();
        }
        return null;
    }

    /**
     * Produces .../service_ps/group_info_status_update/gId/<gid>, matched as
     * GROUP_INFO_ITEM_UPDATE, where update() requires a group_status value.
     */
    public static Uri getUpdateGroupInfoServiceUriWithGid(long uid, long gid) {
        if (uid == 0) {
            LogFacadeLite.error("imsdk-group", "GroupInfoProvider#getUpdateGroupInfoServiceUriWithGID error, uid is 0.");
            return null;
        }
        if (gid == 0) {
            LogFacadeLite.error("imsdk-group", "GroupInfoProvider#getUpdateGroupInfoServiceUriWithGID error, gId is 0.");
            return null;
        }
        Uri.Builder builder = getBaseUriBuilder(uid);
        if (builder != null) {
            builder.appendPath("service_ps");
            builder.appendPath("group_info_status_update");
            builder.appendPath("gId");
            builder.appendPath(String.valueOf(gid));
            return builder.build();
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        // No database is opened here; each request opens the per-user database when it runs.
        LogFacade.info("imsdk-group", "GroupInfoProvider#onCreate: ");
        return true;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // Returns an item type when the URI yields a positive gId and a directory type otherwise.
        // Patterns not listed here yield null.
        switch (uriMatcher.match(uri)) {
            case GROUP_INFOS:
            case GROUP_INFOS_SERVICE: {
                long gId = UriUtils.getPathParameter(uri, "gId");
                if (gId > 0) {
                    return "vnd.android.cursor.item/vnd.bigo.group.info";
                } else {
                    return "vnd.android.cursor.dir/vnd.bigo.group.info";
                }
            }
            case GROUP_INFO_LISTS: {
                return "vnd.android.cursor.dir/vnd.bigo.group.list";
            }
            default: {
                return null;
            }
        }
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // The uid comes from the URI path, so each request reaches only one user's database. A uid
        // of 0 stops the request with a null cursor.
        long uid = UriUtils.getPathParameter(uri, "uid");
        if (uid == 0) {
            LogFacadeLite.error("imsdk-group",  "GroupInfoProvider#query error, uid is 0.");
            return null;
        }
        DbWrapper database = GroupDatabaseFactory.getGroupDatabase(uid);
        if (database == null) {
            LogFacadeLite.error("imsdk-group", "GroupInfoProvider#query error, db is null.");
            return null;
        }

        switch (uriMatcher.match(uri)) {
            case GROUP_INFOS:
            case GROUP_INFO_ITEM: {
                long gid = UriUtils.getPathParameter(uri, "gId");
                // Puts the group filter in front of any caller selection; for example, gId 42 with
                // selection "status = 1" becomes "group_id = 42 AND status = 1". Without a
                // positive gId the selection passes through unchanged.
                if (gid > 0) {
                    if (!TextUtils.isEmpty(selection)) {
                        selection = "group_id = " + gid + " AND " + selection;
                    } else {
                        selection = "group_id = " + gid;
                    }
                }
                break;
            }
            default: {
                // Neither a break nor a return follows, so an unmatched URI still queries
                // group_infos with the caller's selection as given.
                LogFacadeLite.error("imsdk-group", "GroupInfoProvider#query uri match none. uri = " + uri);
            }
        }

        return database.query("group_infos", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        long uid = UriUtils.getPathParameter(uri, "uid");
        if (uid == 0) {
            LogFacadeLite.error("imsdk-group", "GroupInfoProvider#insert error, uid is 0.");
            return null;

        }

        DbWrapper database = GroupDatabaseFactory.getGroupDatabase(uid);
        if (database == null) {
            LogFacadeLite.error("imsdk-group", "GroupInfoProvider#insert error, db is null.");
            return null;
        }
        switch (uriMatcher.match(uri)) {
            // Only the service item pattern inserts; any other URI is logged and returns null.
            case GROUP_INFO_ITEM_SERVICE: {
                long id = database.insert("group_infos", null, values);
                // A positive row id means the row was written. Only then is a GroupInfo rebuilt
                // from the same values and handed to GroupChatManager under its gId, and the
                // returned URI gets the id appended, e.g. .../gId/42/5 for row 5.
                if (id > 0) {
                    GroupInfo info = new GroupInfo();
                    info.copyFrom(values);
                    info = GroupInfo.DEFAULT_CREATOR.copy(info);
                    GroupChatManager.getInstance().performUpdateGroupInfo(info.gId, info);
                    LogFacade.info("imsdk-group", "GroupInfoProvider#insert: from Service success");
                    return ContentUris.withAppendedId(uri, id);
                }
                break;
            }

            default: {
                LogFacadeLite.error("imsdk-group", "GroupInfoProvider#insert uri match none. uri = " + uri);
            }
        }
        return null;
    }

    @Override
    public int bulkInsert(@NonNull Uri uri, @NonNull ContentValues[] values) {
        // Used as a message channel, not as a row insert. It returns the number of group rows for
        // a list page, 1 for a temp-list delete and -1 for an unmatched URI.
        int cnt;
        switch (uriMatcher.match(uri)) {
            case GROUP_INFO_LIST_RESULT:
                // Holds 0 or 1, as written by getGroupListUriWithListCursor().
                long listCursor = UriUtils.getPathParameter(uri, "list_cursor_flag");
                cnt = addGroupList(values, listCursor);
                break;
            case TEMP_GROUP_LIST_DELETE:
                cnt = handleTempGroupDelete(values);
                break;
            default:
                cnt = -1;
                LogFacadeLite.error("imsdk-group", "GroupInfoProvider#bulkInsert uri match none. uri = " + uri);
        }
        return cnt;
    }

    /**
     * Scans the values for error-type and result-code entries, then clears the temp group list in
     * GroupChatManager. It returns 1 whatever the array holds, including an empty array.
     */
    public final int handleTempGroupDelete(ContentValues[] values) {
        Set<Integer> singleType = new LinkedHashSet<>();
        for (ContentValues value : values) {
            if (value.containsKey("key_error_group_type")) {
                singleType.add(value.getAsInteger("key_error_group_type"));
            } else if (value.containsKey("key_rescode")) {
                value.getAsInteger("key_rescode").intValue();
            }
        }
        GroupChatManager.getInstance().deleteTempGroupList();
        return 1;
    }

    // A list cursor flag of 0 marks the last page
    public final int addGroupList(ContentValues[] values, long listrCursor) {
        // Each value is one of three kinds, checked in this order: an error-type marker, a
        // result-code entry or a group row. Only group rows are converted, listed and counted.
        int cnt = 0;
        List<SimpleGroupInfo> tempGroupLists = new ArrayList<>();
        // Stays 200 when no key_rescode entry arrives; when several arrive, the last one wins.
        int resCode = 200;
        Set<Integer> singleType = new LinkedHashSet<>();
        for (ContentValues value : values) {
            if (value.containsKey("key_error_group_type")) {
                singleType.add(value.getAsInteger("key_error_group_type"));
            } else if (value.containsKey("key_rescode")) {
                resCode =value.getAsInteger("key_rescode");
            } else {
                SimpleGroupInfo info = new SimpleGroupInfo();
                info.copyFrom(value);
                info = SimpleGroupInfo.DEFAULT_CREATOR.convert(info);
                tempGroupLists.add(info);
                cnt++;
            }
        }
        // The last-page flag and the result code go to GroupChatManager together with the page.
        // For example, two group rows and a key_rescode of 200 on a flag-0 URI add a two-item
        // final page and return 2.
        if (listrCursor == 0) {
            GroupChatManager.getInstance().addTempGroupList(tempGroupLists, true, resCode);
            LogFacade.info("imsdk-group", "GroupInfoProvider#addGroupList: from Service success, last page");
        } else {
            GroupChatManager.getInstance().addTempGroupList(tempGroupLists, false, resCode);
            LogFacade.info("imsdk-group", "GroupInfoProvider#addGroupList: from Service success, page remain");
        }
        return cnt;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        // Failures, including an unmatched URI, return -1 rather than 0, so callers can tell them
        // apart from a delete that removed nothing.
        long uid = UriUtils.getPathParameter(uri, "uid");
        if (uid == 0) {
            LogFacadeLite.error("imsdk-group", "GroupInfoProvider#delete error, uid is 0.");
            return -1;
        }
        DbWrapper database = GroupDatabaseFactory.getGroupDatabase(uid);
        if (database == null) {
            LogFacadeLite.error("imsdk-group", "GroupInfoProvider#delete error, db is null.");
            return -1;
        }
        int retVal = -1;

        switch (uriMatcher.match(uri)) {
            case GROUP_INFOS:
            case GROUP_INFO_ITEM: {
                long gid = UriUtils.getPathParameter(uri, "gId");
                // Same gId filtering as query(). With no positive gId, the caller's selection
                // alone decides which rows are deleted.
                if (gid > 0) {
                    if (!TextUtils.isEmpty(selection)) {
                        selection = "group_id = " + gid + " AND " + selection;
                    } else {
                        selection = "group_id = " + gid;
                    }
                }

                retVal = database.delete("group_infos", selection, selectionArgs);
                break;
            }
            default: {
                LogFacadeLite.error("imsdk-group", "GroupInfoProvider#delete uri match none. uri = " + uri);
            }
        }
        return retVal;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        long uid = UriUtils.getPathParameter(uri, "uid");
        if (uid == 0) {
            LogFacadeLite.error("imsdk-group", "GroupInfoProvider#update error, uid is 0.");
            return -1;
        }
        DbWrapper database = GroupDatabaseFactory.getGroupDatabase(uid);
        if (database == null) {
            LogFacadeLite.error("imsdk-group", "GroupInfoProvider#update error, db is null.");
            return -1;
        }
        // Unlike query() and delete(), update() needs a nonzero gId for every pattern and rejects
        // the request before matching when it is 0.
        long gid = UriUtils.getPathParameter(uri, "gId");
        if (gid != 0) {
            if (!TextUtils.isEmpty(selection)) {
                selection = "group_id = " + gid + " AND " + selection;
            } else {
                selection = "group_id = " + gid;
            }
        } else {
            LogFacadeLite.error("imsdk-group", "GroupInfoProvider#update error, gId is 0.");
            return -1;
        }

        int retVal = -1;

        switch (uriMatcher.match(uri)) {
            case GROUP_INFOS:
            case GROUP_INFO_ITEM: {
                retVal = database.update("group_infos", values, selection, selectionArgs);
                break;
            }
            // Notifies GroupChatManager only when exactly one row changed, rebuilding the
            // GroupInfo from the update values. An update that touches 0 or several rows is
            // written but sends no notification.
            case GROUP_INFO_ITEM_SERVICE: {
                retVal = database.update("group_infos", values, selection, selectionArgs);
                if (retVal == 1) {
                    GroupInfo info = new GroupInfo();
                    info.copyFrom(values);
                    info = GroupInfo.DEFAULT_CREATOR.copy(info);
                    GroupChatManager.getInstance().performUpdateGroupInfo(info.gId, info);
                }
                break;
            }
            case GROUP_INFO_ITEM_UPDATE: {
                // A status change must carry group_status; without it nothing is written and -1 is
                // returned.
                if (values != null && values.containsKey("group_status")) {
                    retVal = database.update("group_infos", values, selection, selectionArgs);
                    // Any non-negative count, including 0 rows changed, still forwards the new
                    // status for this gId to GroupChatManager.
                    if (retVal >= 0) {
                        GroupChatManager.getInstance().performUpdateGroupStatus(gid, values.getAsInteger("group_status"));
                    }
                } else {
                    LogFacadeLite.error("imsdk-group", "GroupInfoProvider#update: update group status from Service error, group statue is null");
                    return retVal;
                }
                break;
            }
            default: {
                // An unmatched URI keeps the initial -1 as its result.
                LogFacadeLite.error("imsdk-group", "GroupInfoProvider#update uri match none. uri = " + uri);
            }

        }
        return retVal;
    }

}
