/*
 * Owns the one StatCacheDbHelper that the process shares and fronts StatCacheTable for saving,
 * removing, querying and trimming cached stat entries. initDb must run first, because
 * getWritableDb and getReadableDb go through checkInit and throw until it has. On corruption the
 * database file is deleted and the helper is rebuilt under the same name. The class also makes row
 * keys and reports row counts, with fallback values when a count fails.
 */
package app.db2;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;

import java.util.Random;
import java.util.UUID;
import java.util.concurrent.PriorityBlockingQueue;

import sg.bigo.sdk.blivestat.database.StatCacheDao;

import app.stat.LogDispatcher;
import app.util8.DigestUtil;

public class StatCacheManager {

    public static StatCacheDbHelper dbHelper = null;

    public static boolean corrupted = false;
    public static boolean isCorrupted() {
        return corrupted;
    }

    public static boolean setCorrupted(boolean corrupted) {
        StatCacheManager.corrupted = corrupted;
        return corrupted;
    }

    /**
     * Recomputes the file name from the process name before building the helper, so a rebuild
     * after corruption targets the same file.
     */
    public static void initDb(final Context context, final String processName) {
        StatCacheDbHelper.initDbName(processName);
        dbHelper = new StatCacheDbHelper(context, new DatabaseErrorHandler() {
            @Override
            public void onCorruption(SQLiteDatabase dbObj) {
                // Once the flag is set, later corruption callbacks return at once instead of
                // dropping and rebuilding again.
                if (isCorrupted()) {
                    return;
                }
                LogDispatcher.logWarn("BLiveStatisSDK", "statdb error happen:" + dbObj.getPath());
                setCorrupted(true);
                StatCacheDbHelper.dropDb();
                // Replaces dbHelper, so the next caller that opens a database gets a fresh file
                // set up through onCreate.
                initDb(context, processName);
            }
        });
    }

    public static boolean removeCache(StatCacheDao dao) {
        return StatCacheTable.deleteCache(dao);
    }

    public static boolean saveCache(StatCacheDao statCacheDao) {
        if (statCacheDao == null) {
            return false;
        }
        return StatCacheTable.insertCache(statCacheDao);
    }

    public static PriorityBlockingQueue<StatCacheDao> getCacheBefore(long time, boolean includeTime, int dataLimit) {
        return StatCacheTable.getCacheBefore(time, includeTime, dataLimit);
    }

    public static PriorityBlockingQueue<StatCacheDao> getHighPriorityCache() {
        return StatCacheTable.getHighPriorityCache();
    }

    public static long getDivideTime(int limit) {
        return StatCacheTable.getDivideTime(limit);
    }

    public static void trimCache() {
        StatCacheTable.trimCache();
    }

    public static SQLiteDatabase getWritableDb() {
        checkInit();
        return dbHelper.getWritableDatabase();
    }

    public static SQLiteDatabase getReadableDb() {
        checkInit();
        return dbHelper.getReadableDatabase();
    }

    public static void checkInit() {
        if (dbHelper == null) {
            throw new IllegalArgumentException("statDb has not been init !!!! should call initStatDb first");
        }
    }

    public static String generateKey() {
        String key;
        try {
            // Mixes a random UUID, time since boot and a random int, so the digest input differs
            // between calls made at the same instant.
            String salt = UUID.randomUUID().toString() + SystemClock.elapsedRealtime() + new Random().nextInt(10000000);
            key = DigestUtil.digest(salt);
        } catch (Exception e) {
            LogDispatcher.logWarn("BLiveStatisSDK", "stat cache generate key e:" + e.getLocalizedMessage());
            // If digesting throws, a UUID without dashes (32 hex characters) is used instead,
            // which already fits the column.
            key = UUID.randomUUID().toString().replace("-", "");
        }
        // 限制key长度，value_key列为VARCHAR(32)
        if (key.length() > 32) {
            // A longer key is cut to its first 31 characters.
            return key.substring(0, 31);
        }
        return key;
    }

    /**
     * Returns -1 when counting fails, including when initDb has not run. Callers can therefore
     * tell an error apart from an empty table, for which StatCacheTable returns 0.
     */
    public static int getCacheSize() {
        try {
            return StatCacheTable.getCacheSize(getWritableDb());
        } catch (Exception e) {
            LogDispatcher.logWarn("BLiveStatisSDK", "get All cache size error: " + e);
            return -1;
        }
    }

    /**
     * Unlike getCacheSize, a failure here reports 0 rather than -1, and Errors are caught as well
     * as Exceptions.
     */
    public static int getHighPriorityCacheSize() {
        try {
            return StatCacheTable.getHighPriorityCacheSize(getWritableDb());
        } catch (Throwable e) {
            LogDispatcher.logWarn("BLiveStatisSDK", "get All high priority cache size error: " + e);
            return 0;
        }
    }
}
