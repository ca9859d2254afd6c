/*
 * Keeps at most one message database open, for a single uid, behind static synchronized methods.
 * getDatabase reuses the current helper when the uid matches. Otherwise it closes the old one
 * gracefully, builds a new helper, runs first-open setup and returns its wrapper. Failures are
 * logged, reported to DbErrorHandler and turned into a null result.
 */
package app.db;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.WorkerThread;

import app.chatlist.ChatManager;
import app.db3.ChatTable;
import app.db3.MessageTable;
import app.log.LogFacadeLite;
import database.DbErrorHandler;

public class MessageDbManager {
    public static MessageDbHelper helper = null;
    /**
     * Passed to every helper; detected corruption is only logged here.
     */
    public static DatabaseErrorHandler errorHandler = new DatabaseErrorHandler() {
        @Override
        public void onCorruption(SQLiteDatabase sqliteDb) {
            LogFacadeLite.error("imsdk-db", "DatabaseFactory#onCorruption corruption detected");
        }
    };

    /**
     * helper is cleared even when closeWrapper only logged a failure.
     */
    public static synchronized void closeDatabase(boolean force) {
        if (helper != null) {
            helper.closeWrapper(force);
            helper = null;
        }
    }

    @WorkerThread
    public static synchronized DbWrapper getDatabase(long uid) {
        if (uid == 0) {
            LogFacadeLite.error("imsdk-db", "DatabaseFactory#getDatabase failed: uid is 0");
            return null;
        }
        DbWrapper database = null;
        if (helper != null && helper.getUid() != uid) {
            closeDatabase(false);
        }

        if (helper == null) {
            try {
                helper = new MessageDbHelper(ChatManager.getInstance(), uid, errorHandler);
            } catch (Exception e) {
                LogFacadeLite.errorWithThrowable("imsdk-db", "MessageSQLiteOpenHelper create error", e);
                String msg = e.getMessage();
                int errorCode = DbErrorHandler.getErrorCode(msg);
                DbErrorHandler.handleDbError(uid, errorCode, msg, e);
            }
            // Runs once for each newly built helper and opens the database early.
            onFirstCreate(uid);
        }

        try {
            if (helper != null) {
                database = helper.getWrapper();
            }
        } catch (Exception e) {
            LogFacadeLite.errorWithThrowable("imsdk-db", "#getDatabase error", e);
            String msg = e.getMessage();
            int errorCode = DbErrorHandler.getErrorCode(msg);
            DbErrorHandler.handleDbError(uid, errorCode, msg, e);
        }
        return database;
    }

    /**
     * Expects helper to have been set by getDatabase. Any exception, including one from opening
     * the database, is logged and reported rather than thrown. It sends a due stat, ensures both
     * tables exist for databases created earlier, then calls MessageTable.markSendingMsgsFailed.
     */
    public static void onFirstCreate(long uid) {
        try {
            DbErrorHandler.sendStatIfDue(uid);

            DbWrapper db = helper.getWrapper();
            if (db == null) {
                LogFacadeLite.error("imsdk-db", "DatabaseFactory#onFirstCreateDbOpenHelper error:db is null");
                return;
            }
            MessageTable.createTableIfNotExist(db);
            ChatTable.createTableIfNotExist(db);
            MessageTable.markSendingMsgsFailed(db);
        } catch (Exception e) {
            LogFacadeLite.errorWithThrowable("imsdk-db", "#onFirstCreateDbOpenHelper error, ", e);
            String msg = e.getMessage();
            int errorCode = DbErrorHandler.getErrorCode(msg);
            DbErrorHandler.handleDbError(uid, errorCode, msg, e);
        }
    }
}
