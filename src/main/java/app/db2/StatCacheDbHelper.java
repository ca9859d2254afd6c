/*
 * Names and opens the per-process SQLite file that holds the stat cache, and hands schema creation
 * and migration to StatCacheTable. initDbName must run before the constructor, because the
 * constructor reads the static dbName.
 */
package app.db2;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.stat.LogDispatcher;
import app.util7.AppContext;
import app.util8.AppInfoUtils;

public class StatCacheDbHelper extends SQLiteOpenHelper {

    public static String dbName;

    /**
     * The main process gets the base file name. Any other process gets the text after the last
     * colon appended to it, so each process writes its own file.
     */
    public static void initDbName(String processName) {
        String suffix = AppInfoUtils.substringAfterLast(processName, ":");
        dbName = (AppInfoUtils.isMainProcess(processName) ? "bigo_stats" : "bigo_stats_" + suffix) + ".db";
    }

    public StatCacheDbHelper(Context context, DatabaseErrorHandler errorHandler) {
        // Version 6 makes SQLiteOpenHelper call onUpgrade for any file created at a lower version.
        super(context, dbName, null, 6, errorHandler);
        Log.d("BLiveStatisSDK", "StatCacheDbHelper :" + dbName);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        StatCacheTable.createTable(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        StatCacheTable.upgradeTable(sqLiteDatabase, oldVersion, newVersion);
    }

    /**
     * Deletes the whole database file through the application context, not just the table. With no
     * context it does nothing.
     */
    public static void dropDb() {
        Context context = AppContext.getAppContext();
        if (context == null) {
            return;
        }
        context.deleteDatabase(dbName);
        LogDispatcher.logWarn("BLiveStatisSDK", "drop statsdb:" + dbName);
    }
}
