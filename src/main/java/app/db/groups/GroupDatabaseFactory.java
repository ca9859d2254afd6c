package app.db.groups;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.WorkerThread;

import app.chatlist.ChatManager;
import app.db.DbWrapper;
import app.log.LogFacadeLite;
import database.DbErrorHandler;

/**
 * The group database of one uid ("group_u<uid>.db": group infos, group signal messages and one
 * member table per group). Like MessageDbManager it keeps a single open helper and switches it
 * when another uid asks.
 */
public final class GroupDatabaseFactory {

    private static GroupDbHelper helper;

    private GroupDatabaseFactory() {
    }

    /**
     * Null for uid 0 and on any open failure; failures go to DbErrorHandler with the uid.
     */
    @WorkerThread
    public static synchronized DbWrapper getGroupDatabase(long uid) {
        if (uid == 0) {
            LogFacadeLite.error("imsdk-group", "GroupDatabaseFactory#getGroupDatabase failed: uid is 0");
            return null;
        }
        if (helper != null && helper.uid != uid) {
            helper.closeWrapper();
            helper = null;
        }
        try {
            if (helper == null) {
                helper = new GroupDbHelper(ChatManager.getInstance(), uid);
            }
            return helper.getWrapper();
        } catch (Exception e) {
            LogFacadeLite.errorWithThrowable("imsdk-group", "GroupDatabaseFactory#getGroupDatabase error", e);
            String msg = e.getMessage();
            DbErrorHandler.handleDbError(uid, DbErrorHandler.getErrorCode(msg), msg, e);
            return null;
        }
    }

    private static final class GroupDbHelper extends SQLiteOpenHelper {
        /**
         * Version 2 added the chat_id index of the signal table (GroupSignalTable.upgrade).
         */
        private static final int DB_VERSION = 2;

        final long uid;
        private volatile DbWrapper wrapper;

        GroupDbHelper(Context context, long uid) {
            super(context, "group_u" + uid + ".db", null, DB_VERSION);
            this.uid = uid;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            DbWrapper temp = new DbWrapper(uid, db);
            GroupInfoTable.createGroupInfoTable(temp);
            GroupSignalTable.createSignalTables(temp);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            LogFacadeLite.info("imsdk-group", "GroupDbHelper#onUpgrade:" + oldVersion + " -> " + newVersion);
            GroupSignalTable.upgrade(new DbWrapper(uid, db), oldVersion);
        }

        DbWrapper getWrapper() {
            if (wrapper == null) {
                synchronized (this) {
                    if (wrapper == null) {
                        wrapper = new DbWrapper(uid, getWritableDatabase());
                    }
                }
            }
            return wrapper;
        }

        void closeWrapper() {
            if (wrapper != null && wrapper.close(false)) {
                wrapper = null;
                close();
            } else {
                LogFacadeLite.error("imsdk-group", "GroupDbHelper#closeWrapper group_u" + uid + ".db close error.");
            }
        }
    }
}
