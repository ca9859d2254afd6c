/*
 * Writes group lists, group records and group member rows through content providers for one uid.
 * Each public method follows the same path: it rejects a null context, a zero uid and other zero
 * or null inputs, asks GroupInfoProvider or GroupMemberProvider for a URI specific to the
 * operation, acquires a ContentProviderClient through DatabaseUtils, makes one provider call (two
 * in the upsert) and releases the client in a finally block. Values such as lastSeq and isLastPage
 * reach the provider only through that URI, because they go to the URI builders and never into the
 * rows. A method returns -1 when a check fails or its first provider call throws; otherwise it
 * returns the provider's own result. Exceptions are logged and reported to DbErrorHandler with the
 * uid, and the class keeps no state between calls.
 */
package app.groupchat;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import app.chat.database.DatabaseUtils;
import app.log.LogFacade;
import app.log.LogFacadeLite;
import database.DbErrorHandler;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import sg.bigo.sdk.groupchat.database.content.GroupInfoProvider;
import sg.bigo.sdk.groupchat.database.content.GroupMemberProvider;
import sg.bigo.sdk.groupchat.datatype.GroupInfo;
import sg.bigo.sdk.groupchat.datatype.GroupMember;
import sg.bigo.sdk.groupchat.datatype.SimpleGroupInfo;

/**
 * Holds only static methods and constants, so callers need no instance. Each method acquires and
 * releases its own provider client.
 */
public class GroupChatDatabaseOperator {

    /**
     * Log tag for input checks and result lines.
     */
    private static final String TAG_GROUP = "imsdk-group";
    /**
     * Log tag for exceptions thrown by the provider calls.
     */
    private static final String TAG_DB = "imsdk-db";

    /**
     * Sends a bulk insert, not a delete, to the URI from getDeleteTempGroupListUri. The rows carry
     * the error group types and the response code, and the handling of that URI decides what the
     * provider does with them. Returns the bulkInsert count, or -1.
     */
    public static int deleteTempGroupList(Context context, long uid, int resCode, Set<Integer> errorGroupTypes) {
        int result = -1;
        if (context == null) {
            LogFacadeLite.error(TAG_GROUP, "GroupChatDatabaseOperator#deleteTempGroupList error, context is null.");
            return result;
        }

        if (uid == 0L) {
            LogFacadeLite.error(TAG_GROUP, "GroupChatDatabaseOperator#deleteTempGroupList error, uid is 0.");
            return result;
        }

        Uri uri = GroupInfoProvider.getDeleteTempGroupListUri(uid);
        if (uri == null) {
            LogFacadeLite.error(TAG_GROUP, "GroupChatDatabaseOperator#deleteTempGroupList error, uri is null.");
            return result;
        }

        ContentProviderClient client = DatabaseUtils.acquireProviderClient(context, uri);
        if (client == null) {
            LogFacadeLite.error(TAG_GROUP, "GroupChatDatabaseOperator#deleteTempGroupList error, providerClient is null.");
            return result;
        }

        // A null or empty set counts as zero, so the array then holds only the response code slot.
        int errorsGroupsSize = 0 ;
        if(errorGroupTypes != null && errorGroupTypes.size() != 0){
            errorsGroupsSize = errorGroupTypes.size();
        }
        // There is one slot per error type plus one. For example, {3, 5} gives three slots: two
        // error type rows, then the rescode row. The order of the error rows follows the set's
        // iteration order.
        ContentValues[] contentValues = new ContentValues[errorsGroupsSize +1];

        int index  = 0 ;
        if(errorsGroupsSize != 0){
            Iterator<Integer> iterator = errorGroupTypes.iterator();
            while(iterator.hasNext()){
                contentValues[index] = new ContentValues();
                contentValues[index].put("key_error_group_type",(int)iterator.next());
                index ++;
            }
        }

        // The response code row is always the final element, at index errorsGroupsSize.
        ContentValues records = new ContentValues();
        records.put("key_rescode",resCode);
        contentValues[index] = records;

        // The catch logs under TAG_DB and records the failure for this uid. The finally block
        // releases the client whether or not bulkInsert throws, and result stays -1 on an
        // exception.
        try {
            result = client.bulkInsert(uri,contentValues);
        } catch (Exception e) {
            LogFacadeLite.errorWithThrowable(TAG_DB, "deleteTempGroupList error", e);
            DbErrorHandler.recordAcquireFailed(uid);
        } finally {
            client.release();
        }
        LogFacadeLite.info(TAG_GROUP, "GroupChatDatabaseOperator#deleteTempGroupList result = " + result);
        return result;
    }
    /**
     * 添加群信息列表,有多少群信息,就会存多少条,除了这些群列表以外,可能还有错误group type,和瞬时状态,通过最后一条数据的key_error_group_type 和 key_rescode 进行判断
     */
    public static int addGroupList(Context context, long uid, List<SimpleGroupInfo> lists, boolean isLastPage, int resCode, Set<Integer> errorGroupTypes) {
        int result = -1;
        if (context == null) {
            LogFacadeLite.error(TAG_GROUP, "GroupChatDatabaseOperator#addGroupList error, context is null.");
            return result;
        }

        if (uid == 0L) {
            LogFacadeLite.error(TAG_GROUP, "GroupChatDatabaseOperator#addGroupList error, uid is 0.");
            return result;
        }

        // Only null is rejected. An empty list still writes the error type rows and the rescode
        // row.
        if (lists == null) {
            LogFacadeLite.error(TAG_GROUP, "GroupChatDatabaseOperator#addGroupList error, lists is null.");
            return result;
        }

        // isLastPage reaches the provider only through this URI; no row carries it.
        Uri uri = GroupInfoProvider.getGroupListUriWithListCursor(uid, isLastPage);
        if (uri == null) {
            LogFacadeLite.error(TAG_GROUP, "GroupChatDatabaseOperator#addGroupList error, uri is null.");
            return result;
        }

        ContentProviderClient client = DatabaseUtils.acquireProviderClient(context, uri);
        if (client == null) {
            LogFacadeLite.error(TAG_GROUP, "GroupChatDatabaseOperator#addGroupList error, providerClient is null.");
            return result;
        }

        int errorsGroupsSize = 0 ;
        if(errorGroupTypes != null && errorGroupTypes.size() != 0){
            errorsGroupsSize = errorGroupTypes.size();
        }
        // Group rows come first, then error types, then one rescode row. For example, 2 groups and
        // 1 error type give 4 slots: indexes 0 and 1 for groups, 2 for the type, 3 for the
        // rescode.
        ContentValues[] contentValues = new ContentValues[lists.size()+errorsGroupsSize +1];
        int index =0;
        for (int i = 0; i < lists.size(); i++) {
            SimpleGroupInfo simpleGroupInfo = lists.get(i);
            contentValues[i] = simpleGroupInfo.genContentValues();
            // After the loop, index equals lists.size(). For an empty list it stays 0, so the
            // error rows start at slot 0.
            index =i+1;
        }
        if(errorsGroupsSize != 0){
            Iterator<Integer> iterator = errorGroupTypes.iterator();
            while(iterator.hasNext()){
                contentValues[index] = new ContentValues();
                contentValues[index].put("key_error_group_type",(int)iterator.next());
                index ++;
            }
        }

        ContentValues records = new ContentValues();
        records.put("key_rescode",resCode);
        // The rescode row lands at lists.size() + errorsGroupsSize, the last slot, which is where
        // the Javadoc says the flags are read from.
        contentValues[index] = records;

        try {
            result = client.bulkInsert(uri, contentValues);
        } catch (Exception e) {
            LogFacadeLite.errorWithThrowable(TAG_DB, "addGroupList error", e);
            DbErrorHandler.recordAcquireFailed(uid);
        } finally {
            client.release();
        }
        LogFacade.info(TAG_GROUP, "GroupChatDatabaseOperator#addGroupList result = " + result);
        return result;
    }

    /**
     * 添加或者更新群信息
     */
    public static int addOrUpdateGroupInfo(Context context, long uid, long gId, GroupInfo groupInfo) {
        int result = -1;

        if (context == null) {
            LogFacadeLite.error(TAG_GROUP, "GroupChatDatabaseOperator#addOrUpdateGroupInfo error, context is null.");
            return result;
        }

        if (uid == 0L) {
            LogFacadeLite.error(TAG_GROUP, "GroupChatDatabaseOperator#addOrUpdateGroupInfo error, uid is 0.");
            return result;
        }

        if (gId == 0L) {
            LogFacadeLite.error(TAG_GROUP, "GroupChatDatabaseOperator#addOrUpdateGroupInfo error, gId is 0.");
            return result;
        }

        if (groupInfo == null) {
            LogFacadeLite.error(TAG_GROUP, "GroupChatDatabaseOperator#addOrUpdateGroupInfo error, groupInfo is null.");
            return result;
        }

        // The URI is keyed by both uid and gId, so the update and the insert both target this one
        // group.
        Uri uri = GroupInfoProvider.getContentUriWithGid(uid, gId);
        if (uri == null) {
            LogFacadeLite.error(TAG_GROUP, "GroupChatDatabaseOperator#addOrUpdateGroupInfo error, uri is null.");
            return result;
        }

        ContentProviderClient client = DatabaseUtils.acquireProviderClient(context, uri);
        if (client == null) {
            LogFacadeLite.error(TAG_GROUP, "GroupChatDatabaseOperator#addOrUpdateGroupInfo error, providerClient is null.");
            return result;
        }

        // The same ContentValues serve the update and the fallback insert, so both write identical
        // columns.
        ContentValues cv = groupInfo.genContentValues();
        try {
            // This is an upsert. A result of 0 means no existing row matched, so an insert
            // follows. If a row exists, update returns its count (for example 1) and no insert is
            // made.
            result = client.update(uri, cv, null, null);
            if (result == 0) {
                // A non-null Uri from insert is counted as one row. If insert returns null, result
                // stays 0. If insert throws, result also stays 0, because the update has already
                // stored it.
                Uri insertUri = client.insert(uri, cv);
                if (insertUri != null) {
                    result = 1;
                }
            }
        } catch (Exception e) {
            LogFacadeLite.errorWithThrowable(TAG_DB, "addOrUpdateGroupInfo error", e);
            DbErrorHandler.recordAcquireFailed(uid);
        } finally {
            client.release();
        }
        return result;
    }

    /**
     * 更新群状态
     */
    public static int updateGroupStatus(Context context, long uid, long gId, int groupStatus) {
        int result = -1;

        if (context == null) {
            LogFacadeLite.error(TAG_GROUP, "GroupChatDatabaseOperator#updateGroupStatus error, context is null.");
            return result;
        }

        if (uid == 0L) {
            LogFacadeLite.error(TAG_GROUP, "GroupChatDatabaseOperator#updateGroupStatus error, uid is 0.");
            return result;
        }

        if (gId == 0L) {
            LogFacadeLite.error(TAG_GROUP, "GroupChatDatabaseOperator#updateGroupStatus error, gId is 0.");
            return result;
        }

        // The status is written through the service update URI for this uid and group, not through
        // the plain content URI used by addOrUpdateGroupInfo.
        Uri uri = GroupInfoProvider.getUpdateGroupInfoServiceUriWithGid(uid, gId);
        if (uri == null) {
            LogFacadeLite.error(TAG_GROUP, "GroupChatDatabaseOperator#updateGroupStatus error, uri is null.");
            return result;
        }

        ContentProviderClient client = DatabaseUtils.acquireProviderClient(context, uri);
        if (client == null) {
            LogFacadeLite.error(TAG_GROUP, "GroupChatDatabaseOperator#updateGroupStatus error, providerClient is null.");
            return result;
        }

        // Only the group_status column is set; other columns of the group row are left as they
        // are.
        ContentValues cv = new ContentValues();
        cv.put("group_status", groupStatus);
        try {
            result = client.update(uri, cv, null, null);
        } catch (Exception e) {
            LogFacadeLite.errorWithThrowable(TAG_DB, "updateGroupStatus error", e);
            DbErrorHandler.recordAcquireFailed(uid);
        } finally {
            client.release();
        }
        LogFacade.info(TAG_GROUP,"GroupChatDatabaseOperator#updateGroupStatus result = " + result);
        return result;
    }

    /**
     * Issues a delete with no selection on the URI from getDropTempTableUri, so the URI alone
     * determines what the provider removes. Returns the provider's delete count, or -1.
     */
    public static int deleteTempGroupMemberTable(Context context, long uid, long gId) {
        int result = -1;

        if (context == null) {
            LogFacadeLite.error(TAG_GROUP, "GroupChatDatabaseOperator#deleteTempGroupMemberTable error, context is null.");
            return result;
        }

        if (uid == 0L) {
            LogFacadeLite.error(TAG_GROUP, "GroupChatDatabaseOperator#deleteTempGroupMemberTable error, uid is 0.");
            return result;
        }

        if (gId == 0L) {
            LogFacadeLite.error(TAG_GROUP, "GroupChatDatabaseOperator#deleteTempGroupMemberTable error, gId is 0.");
            return result;
        }

        Uri uri = GroupMemberProvider.getDropTempTableUri(uid, gId);
        if (uri == null) {
            LogFacadeLite.error(TAG_GROUP, "GroupChatDatabaseOperator#deleteTempGroupMemberTable error, uri is null.");
            return result;
        }

        ContentProviderClient client = DatabaseUtils.acquireProviderClient(context, uri);
        if (client == null) {
            LogFacadeLite.error(TAG_GROUP, "GroupChatDatabaseOperator#deleteTempGroupMemberTable error, providerClient is null.");
            return result;
        }

        try {
            result = client.delete(uri, null, null);
        } catch (Exception e) {
            LogFacadeLite.errorWithThrowable(TAG_DB, "deleteTempGroupMemberTable error", e);
            DbErrorHandler.recordAcquireFailed(uid);
        } finally {
            client.release();
        }
        LogFacade.info(TAG_GROUP,"GroupChatDatabaseOperator#deleteTempGroupMemberTable result = " + result);
        return result;
    }

    /**
     * Sends an update with empty ContentValues and no selection to the URI from
     * getCreateTempTableUri. The URI therefore carries the whole request. Returns the provider's
     * update count, or -1.
     */
    public static int createTempGroupMemberTable(Context context, long uid, long gId) {
        int result = -1;

        if (context == null) {
            LogFacadeLite.error(TAG_GROUP, "GroupChatDatabaseOperator#createTempGroupMemberTable error, context is null.");
            return result;
        }

        if (uid == 0L) {
            LogFacadeLite.error(TAG_GROUP, "GroupChatDatabaseOperator#createTempGroupMemberTable error, uid is 0.");
            return result;
        }

        if (gId == 0L) {
            LogFacadeLite.error(TAG_GROUP, "GroupChatDatabaseOperator#createTempGroupMemberTable error, gId is 0.");
            return result;
        }

        Uri uri = GroupMemberProvider.getCreateTempTableUri(uid, gId);
        if (uri == null) {
            LogFacadeLite.error(TAG_GROUP, "GroupChatDatabaseOperator#createTempGroupMemberTable error, uri is null.");
            return result;
        }

        ContentProviderClient client = DatabaseUtils.acquireProviderClient(context, uri);
        if (client == null) {
            LogFacadeLite.error(TAG_GROUP, "GroupChatDatabaseOperator#createTempGroupMemberTable error, providerClient is null.");
            return result;
        }

        try {
            result = client.update(uri, new ContentValues(),  null, null);
        } catch (Exception e) {
            LogFacadeLite.errorWithThrowable(TAG_DB, "createTempGroupMemberTable error", e);
            DbErrorHandler.recordAcquireFailed(uid);
        } finally {
            client.release();
        }
        LogFacade.info(TAG_GROUP, "GroupChatDatabaseOperator#createTempGroupMemberTable result = " + result);
        return result;
    }
    /**
     * 批量插入群成员
     */
    public static int fullUpdateGroupMember(Context context, long uid, long gId, long lastSeq, boolean isLastPage, List<GroupMember> lists) {
        int result = -1;

        if (context == null) {
            LogFacadeLite.error(TAG_GROUP, "GroupChatDatabaseOperator#fullUpdateGroupMember error, context is null.");
            return result;
        }

        if (uid == 0L) {
            LogFacadeLite.error(TAG_GROUP, "GroupChatDatabaseOperator#fullUpdateGroupMember error, uid is 0.");
            return result;
        }

        if (gId == 0L) {
            LogFacadeLite.error(TAG_GROUP, "GroupChatDatabaseOperator#fullUpdateGroupMember error, gId is 0.");
            return result;
        }

        // A lastSeq of 0 is refused because it is one of the values encoded into the URI.
        if (lastSeq == 0L) {
            LogFacadeLite.error(TAG_GROUP, "GroupChatDatabaseOperator#fullUpdateGroupMember error, lastSeq is 0.");
            return result;
        }

        // An empty list is not rejected; a zero-length array is still passed to bulkInsert.
        if (lists == null) {
            LogFacadeLite.error(TAG_GROUP, "GroupChatDatabaseOperator#fullUpdateGroupMember error,lists is null.");
            return result;
        }

        // lastSeq and isLastPage go into the URI, not into the member rows.
        Uri uri = GroupMemberProvider.getFullUpdateUriWithCursorFlag(uid, gId, lastSeq, isLastPage);
        if (uri == null) {
            LogFacadeLite.error(TAG_GROUP, "GroupChatDatabaseOperator#fullUpdateGroupMember error, uri is null.");
            return result;
        }

        ContentProviderClient client = DatabaseUtils.acquireProviderClient(context, uri);
        if (client == null) {
            LogFacadeLite.error(TAG_GROUP, "GroupChatDatabaseOperator#fullUpdateGroupMember error, providerClient is null.");
            return result;
        }

        // 将传递过来的数据封装在content values中
        ContentValues[] allCv = new ContentValues[lists.size()];
        // Builds one row per member, in list order, from genContentValues.
        for (int i = 0; i < lists.size(); i++) {
            GroupMember groupMember = lists.get(i);
            ContentValues cv = groupMember.genContentValues();
            allCv[i] = cv;
        }

        try {
            result = client.bulkInsert(uri, allCv);
        } catch (Exception e) {
            LogFacadeLite.errorWithThrowable(TAG_DB, "fullUpdateGroupMember error", e);
            DbErrorHandler.recordAcquireFailed(uid);
        } finally {
            client.release();
        }

        LogFacade.info(TAG_GROUP, "GroupChatDatabaseOperator#fullUpdateGroupMember result = " + result);
        return result;
    }
    /**
     * 全量更新群成员，
     */
    public static int fullUpdateDeleteGroupMember(Context context, long uid, long gId, long lastSeq, boolean isLastPage, List<GroupMember> lists) {
        int result = -1;

        if (context == null) {
            LogFacadeLite.error(TAG_GROUP, "GroupChatDatabaseOperator#fullUpdateDeleteGroupMember error, context is null.");
            return result;
        }

        if (uid == 0L) {
            LogFacadeLite.error(TAG_GROUP, "GroupChatDatabaseOperator#fullUpdateDeleteGroupMember error, uid is 0.");
            return result;
        }

        if (gId == 0L) {
            LogFacadeLite.error(TAG_GROUP, "GroupChatDatabaseOperator#fullUpdateDeleteGroupMember error, gId is 0.");
            return result;
        }

        if (lastSeq == 0L) {
            LogFacadeLite.error(TAG_GROUP, "GroupChatDatabaseOperator#fullUpdateDeleteGroupMember error, lastSeq is 0.");
            return result;
        }

        if (lists == null) {
            LogFacadeLite.error(TAG_GROUP, "GroupChatDatabaseOperator#fullUpdateDeleteGroupMember error, lists is null.");
            return result;
        }

        // Returns 0 before any URI or client work. Without this check, the placeholder builder
        // below would call new char[-1] and throw NegativeArraySizeException.
        if(lists.size() == 0){
            return 0;
        }

        // This uses the same URI builder as fullUpdateGroupMember, but the call made on it is a
        // delete.
        Uri uri = GroupMemberProvider.getFullUpdateUriWithCursorFlag(uid, gId, lastSeq, isLastPage);
        if (uri == null) {
            LogFacadeLite.error(TAG_GROUP, "GroupChatDatabaseOperator#fullUpdateDeleteGroupMember error, uri is null.");
            return result;
        }

        ContentProviderClient client = DatabaseUtils.acquireProviderClient(context, uri);
        if (client == null) {
            LogFacadeLite.error(TAG_GROUP, "GroupChatDatabaseOperator#fullUpdateDeleteGroupMember error, providerClient is null.");
            return result;
        }

        String selection = null;
        String[] selectionArgs  = null;
        if(lists.size() != 0){
            StringBuilder selectionBuilder = new StringBuilder();
            // Builds size-1 NUL chars, turns each into "?," and closes with "?)". For example, 3
            // members give "\0\0", then "?,?,", then "uid in (?,?,?)".
            selectionBuilder.append("uid in (").append(new String(new char[lists.size() - 1]).replace("\0", "?,")) // 占位符
                    .append("?)"); // 最后一个占位符
            selection = selectionBuilder.toString();
            selectionArgs = new String[lists.size()];
            for(int i= 0; i<lists.size();i++){
                // Each placeholder binds the member's own uid field as a string, not the uid
                // parameter of this method.
                selectionArgs[i] = String.valueOf(lists.get(i).uid);
            }
        }

        try {
            // Returns the number of rows the provider deleted for these member uids, or -1 if
            // delete throws.
            result = client.delete(uri,selection,selectionArgs);
        } catch (Exception e) {
            LogFacadeLite.errorWithThrowable(TAG_DB, "fullUpdateDeleteGroupMember error", e);
            DbErrorHandler.recordAcquireFailed(uid);
        } finally {
            client.release();
        }
        LogFacade.info(TAG_GROUP, "GroupChatDatabaseOperator#fullUpdateDeleteGroupMember result = " + result);
        return result;
    }

    /**
     * 批量插入群成员
     */
    public static int bulkInsertGroupMember(Context context, long uid, long gId, long lastSeq, boolean isLastPage, List<GroupMember> lists) {
        int result = -1;

        if (context == null) {
            LogFacadeLite.error(TAG_GROUP, "GroupChatDatabaseOperator#bulkInsertGroupMember error, context is null.");
            return result;
        }

        if (uid == 0L) {
            LogFacadeLite.error(TAG_GROUP, "GroupChatDatabaseOperator#bulkInsertGroupMember error, uid is 0.");
            return result;
        }

        if (gId == 0L) {
            LogFacadeLite.error(TAG_GROUP, "GroupChatDatabaseOperator#bulkInsertGroupMember error, gId is 0.");
            return result;
        }

        if (lastSeq == 0L) {
            LogFacadeLite.error(TAG_GROUP, "GroupChatDatabaseOperator#bulkInsertGroupMember error, lastSeq value is 0.");
            return result;
        }

        // Only null is refused; an empty list still sends a zero-length bulkInsert carrying the
        // URI flags.
        if (lists == null) {
            LogFacadeLite.error(TAG_GROUP, "GroupChatDatabaseOperator#bulkInsertGroupMember error, lists is isnull.");
            return result;
        }

        // The bulk insert service URI carries lastSeq and isLastPage; the rows hold only member
        // data.
        Uri uri = GroupMemberProvider.getBulkInsertServiceUriWithCursorFlag(uid, gId, lastSeq, isLastPage);
        if (uri == null) {
            LogFacadeLite.error(TAG_GROUP, "GroupChatDatabaseOperator#bulkInsertGroupMember error, uri is null.");
            return result;
        }

        ContentProviderClient client = DatabaseUtils.acquireProviderClient(context, uri);
        if (client == null) {
            LogFacadeLite.error(TAG_GROUP, "GroupChatDatabaseOperator#bulkInsertGroupMember error, providerClient is null.");
            return result;
        }

        // 将传递过来的数据封装在content values中
        ContentValues[] allCv = new ContentValues[lists.size()];
        // Builds one row per member, in list order.
        for (int i = 0; i < lists.size(); i++) {
            GroupMember groupMember = lists.get(i);
            ContentValues cv = groupMember.genContentValues();
            allCv[i] = cv;
        }

        try {
            result = client.bulkInsert(uri, allCv);
        } catch (Exception e) {
            LogFacadeLite.errorWithThrowable(TAG_DB, "bulkInsertGroupMember error", e);
            DbErrorHandler.recordAcquireFailed(uid);
        } finally {
            client.release();
        }

        LogFacade.info(TAG_GROUP, "GroupChatDatabaseOperator#bulkInsertGroupMember result = " + result);
        return result;
    }

    /**
     * 批量删除群成员
     */
    public static int bulkDeleteGroupMember(Context context, long uid, long gId, long lastSeq, boolean isLastPage, List<GroupMember> lists) {
        int result = -1;

        if (context == null) {
            LogFacadeLite.error(TAG_GROUP, "GroupChatDatabaseOperator#bulkDeleteGroupMember error, context is null.");
            return result;
        }

        if (uid == 0L) {
            LogFacadeLite.error(TAG_GROUP, "GroupChatDatabaseOperator#bulkDeleteGroupMember error, uid is 0.");
            return result;
        }

        if (gId == 0L) {
            LogFacadeLite.error(TAG_GROUP, "GroupChatDatabaseOperator#bulkDeleteGroupMember error, gId is 0.");
            return result;
        }

        if (lastSeq == 0L) {
            LogFacadeLite.error(TAG_GROUP, "GroupChatDatabaseOperator#bulkDeleteGroupMember error, lastSeq value is 0.");
            return result;
        }

        if (lists == null) {
            LogFacadeLite.error(TAG_GROUP, "GroupChatDatabaseOperator#bulkDeleteGroupMember error, lists is null.");
            return result;
        }

        // An empty list returns 0 early, for the same reason as in fullUpdateDeleteGroupMember:
        // building the IN clause needs at least one placeholder.
        if(lists.size() == 0){
            return 0;
        }

        // The delete goes to the bulk delete service URI, which encodes lastSeq and isLastPage.
        Uri uri = GroupMemberProvider.getBulkDeleteServiceUriWithCursorFlag(uid, gId, lastSeq, isLastPage);
        if (uri == null) {
            LogFacadeLite.error(TAG_GROUP, "GroupChatDatabaseOperator#bulkDeleteGroupMember error, uri is null.");
            return result;
        }

        ContentProviderClient client = DatabaseUtils.acquireProviderClient(context, uri);
        if (client == null) {
            LogFacadeLite.error(TAG_GROUP, "GroupChatDatabaseOperator#bulkDeleteGroupMember error, providerClient is null.");
            return result;
        }

        StringBuilder selectionBuilder = new StringBuilder();
        // With one member, new char[0] yields an empty string, so the clause becomes "uid in (?)".
        // With n members it holds n placeholders.
        selectionBuilder.append("uid in (").append(new String(new char[lists.size() - 1]).replace("\0", "?,")) // 占位符
                .append("?)"); // 最后一个占位符
        String selection = selectionBuilder.toString();
        String[] selectionArgs = new String[lists.size()];
        for(int i= 0; i<lists.size();i++){
            // Binds each member's uid as a string, in the same order as the placeholders.
            selectionArgs[i] = String.valueOf(lists.get(i).uid);
        }

        try {
            result = client.delete(uri,selection,selectionArgs);
        } catch (Exception e) {
            LogFacadeLite.errorWithThrowable(TAG_DB, "bulkDeleteGroupMember error", e);
            DbErrorHandler.recordAcquireFailed(uid);
        } finally {
            client.release();
        }
        LogFacade.info(TAG_GROUP, "GroupChatDatabaseOperator#bulkDeleteGroupMember result = " + result);
        return result;
    }

}
