/*
 * Opens and versions the per-user message database through SQLiteOpenHelper and hands out one
 * shared DbWrapper for it. The schema callbacks wrap the database they receive in a temporary
 * DbWrapper, so MessageTable and ChatTable work through the same API. getWrapper lazily opens the
 * writable database, which triggers those callbacks, and caches the wrapper. closeWrapper must
 * close that wrapper before the helper itself is closed.
 */
package app.db;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.SystemClock;

import app.chatlist.ChatManager;
import app.db3.ChatTable;
import app.db3.MessageTable;
import app.log.LogFacadeLite;

public class MessageDbHelper extends SQLiteOpenHelper {
    public static final int DB_VERSION = 6;
    public final long uid;
    public Context appContext;
    public volatile DbWrapper wrapper;

    /**
     * One file per user; for example, uid 42 gives message_u42.db.
     */
    public static String getDbName(long uid) {
        return "message_u" + uid + ".db";
    }

    public MessageDbHelper(Context context, long uid, DatabaseErrorHandler errorHandler) {
        super(context, getDbName(uid), null, DB_VERSION, errorHandler);
        appContext = context.getApplicationContext();
        this.uid = uid;
    }

    public long getUid() {
        return uid;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A temporary wrapper around the database being created, separate from the cached one.
        DbWrapper dbTempWrapper = new DbWrapper(uid, db);
        MessageTable.createTableIfNotExist(dbTempWrapper);
        ChatTable.createTableIfNotExist(dbTempWrapper);
        ChatTable.insertEntranceChats(dbTempWrapper);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogFacadeLite.info("imsdk-db", "MessageSQLiteOpenHelper#onUpgrade:"
                + oldVersion + " -> " + newVersion);
        long s = SystemClock.uptimeMillis();

        DbWrapper dbTempWrapper = new DbWrapper(uid, db);
        MessageTable.upgrade(dbTempWrapper, oldVersion);
        ChatTable.upgrade(dbTempWrapper, oldVersion);

        // The legacy step runs only for databases at version 4 or earlier. For example, 5 to 6
        // skips it, while 3 to 6 runs it after both table upgrades.
        if (oldVersion <= 4) {
            upgradeLegacy(dbTempWrapper, uid);
        }

        LogFacadeLite.info("imsdk-db", "MessageSQLiteOpenHelper#onUpgrade done, time:" + (SystemClock.uptimeMillis() - s));
    }

    /**
     * Double-checked locking on the volatile field. The first call runs getWritableDatabase, which
     * may invoke onCreate, onUpgrade or onDowngrade. A null database leaves wrapper null, so the
     * next call tries again.
     */
    public DbWrapper getWrapper() {
        if (wrapper == null) {
            synchronized (this) {
                if (wrapper == null) {
                    SQLiteDatabase sqLiteDatabase = getWritableDatabase();
                    if (sqLiteDatabase != null) {
                        wrapper = new DbWrapper(uid, sqLiteDatabase);
                    } else {
                        LogFacadeLite.error("imsdk-db", "MessageSQLiteOpenHelper#getWritableDatabaseWrapper error, getWritableDatabase return null.");
                    }
                }
            }
        }
        return wrapper;
    }

    /**
     * The helper is closed only after the wrapper closes successfully. With no wrapper open, or
     * when close returns false, this only logs an error.
     */
    public void closeWrapper(boolean force) {
        if (wrapper != null && wrapper.close(force)) {
            wrapper = null;
            close();
        } else {
            LogFacadeLite.error("imsdk-db", "MessageSQLiteOpenHelper#closeCurrentDatabase database " + getDbName(uid) + " close error.");
        }
    }

    public final void upgradeLegacy(DbWrapper db, long uid) {
        ChatManager.getInstance().bindDatabase(db, uid);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        LogFacadeLite.error("imsdk-db",
                "MessageSQLiteOpenHelper#onDowngrade: oldVersion = " + oldVersion + ", newVersion = " + newVersion);
        DbWrapper dbTempWrapper = new DbWrapper(uid, db);
        // Passes the target version, and handles the chat table before the message table.
        ChatTable.downgrade(dbTempWrapper, newVersion);
        MessageTable.downgrade(dbTempWrapper, newVersion, uid);
    }
}
