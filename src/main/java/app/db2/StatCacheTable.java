/*
 * Stores stat entries as rows of the stat_cache table and batches writes to it. Inserts and
 * deletes are queued in memory and flushed in one transaction, either on the caller's thread once
 * more than 20 are pending or by a TaskScheduler task one second later. That task reschedules
 * itself until it finds its queue empty. Both flushes hold writeLock, so their transactions run
 * one at a time. Reads first flush pending deletes, and getCacheBefore also returns still-queued
 * inserts, so callers see what is held in memory. trimCache removes expired and surplus rows
 * directly with SQL.
 */
package app.db2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.Semaphore;

import sg.bigo.sdk.blivestat.database.StatCacheDao;

import app.stat.CoreStatLog;
import app.stat.LogDispatcher;
import app.stat.StatisLog;
import app.util8.TaskScheduler;

public class StatCacheTable {

    public static String keyColumn = "value_key";
    public static String lengthColumn = "value_length";
    public static String valueColumn = "value";
    public static String priorityColumn = "priority";
    public static String createTimeColumn = "create_time";
    public static String dataTypeColumn = "data_type";

    /**
     * onCreate and both recreate paths in upgradeTable use this column set, so a newly created
     * table always has the data_type column.
     */
    public static String createTableColumns = " ("
            + keyColumn + " VARCHAR(32) PRIMARY KEY NOT NULL, "
            + lengthColumn + " INTEGER DEFAULT 0, "
            + valueColumn + " BLOB, "
            + priorityColumn + " INTEGER DEFAULT 0, "
            + createTimeColumn + " BIGINT(64), "
            + dataTypeColumn + " INTEGER DEFAULT 0 "
            + " )";
    /**
     * Applied only to files older than version 4, which lack data_type; existing rows get 0.
     */
    public static final String addDataTypeSql = "ALTER TABLE stat_cache ADD COLUMN " + dataTypeColumn + " INTEGER DEFAULT 0;";

    /**
     * Holds entries that insertCache accepted but that are not yet written. deleteCache and
     * getCacheBefore consult it so queued entries behave as if they were stored.
     */
    public static ConcurrentLinkedQueue<StatCacheDao> insertQueue = new ConcurrentLinkedQueue<>();
    /**
     * Holds the handle of the pending delayed flush. insertCache schedules a new timer only while
     * this is null.
     */
    public static TaskScheduler.ScheduledTask insertTask = null;
    public static Runnable insertRunnable = new Runnable() {
        @Override
        public void run() {
            runInsertTask();
        }
    };

    /**
     * Has a single permit, which flushInserts and flushDeletes both acquire, so a batch insert and
     * a batch delete never hold open transactions at the same time.
     */
    public static Semaphore writeLock = new Semaphore(1);

    public static ConcurrentLinkedQueue<StatCacheDao> deleteQueue = new ConcurrentLinkedQueue<>();
    public static TaskScheduler.ScheduledTask deleteTask = null;
    public static Runnable deleteRunnable = new Runnable() {
        @Override
        public void run() {
            runDeleteTask();
        }
    };

    /**
     * 1000 * 60 * 60 * 24 * 14 = 1,209,600,000 ms, which is fourteen days. Both limits are
     * volatile, so a change made on another thread is seen by the next trimCache.
     */
    public static volatile long expireMillis = 1000 * 60 * 60 * 24 * 14L;       // 两周内
    /**
     * Row cap enforced by deleteExceeding, which keeps only the newest this many rows once the
     * count reaches it.
     */
    public static volatile long maxRowCount = 100000L;

    public static void runInsertTask() {
        flushInserts();
    }

    public static void runDeleteTask() {
        flushDeletes();
    }

    /**
     * Logs and returns false instead of throwing when the CREATE fails. IF NOT EXISTS makes a
     * repeated call harmless.
     */
    public static boolean createTable(SQLiteDatabase database) {
        String sql2 = "CREATE TABLE IF NOT EXISTS stat_cache" + createTableColumns;

        try {
            StatisLog.logVerbose("BLiveStatisSDK", "onCreate path:" + database.getPath() + ",version=" + database.getVersion());
            database.execSQL(sql2);
        } catch (Exception e) {
            LogDispatcher.logWarn("BLiveStatisSDK", "create statCacheTable error:" + e.getMessage());
            return false;
        }
        StatisLog.logVerbose("BLiveStatisSDK", "onCreate Table sql:" + sql2);

        return true;
    }

    /**
     * Migrates by old version only, and newVersion is only logged. Files at version 5 or above are
     * left unchanged.
     */
    public static boolean upgradeTable(SQLiteDatabase database, int oldVersion, int newVersion) {
        try {
            StatisLog.logVerbose("BLiveStatisSDK", "onUpgrade from " + oldVersion + " to " + newVersion);

            if (oldVersion < 4) {
                database.execSQL(addDataTypeSql);
            }

            // A version-4 file that still has an immediately column is rebuilt from scratch,
            // discarding every cached row, rather than altered in place.
            if (oldVersion == 4 && ColumnChecker.INSTANCE.hasColumn(database, "stat_cache", "immediately")) {
                LogDispatcher.logError("BLiveStatisSDK", "onUpgrade Database old version 4 and contains immediately, recreate db");
                database.execSQL("DROP TABLE IF EXISTS stat_cache");
                database.execSQL("CREATE TABLE IF NOT EXISTS stat_cache" + createTableColumns);
            }

        } catch (Exception e) {
            LogDispatcher.logWarn("BLiveStatisSDK", "onUpgrade error:" + e.getMessage());
            // Any failure during migration falls back to dropping and recreating the table, so the
            // helper can still end with the current schema. Cached rows are lost and false is
            // returned.
            try {
                database.execSQL("DROP TABLE IF EXISTS stat_cache");
                database.execSQL("CREATE TABLE IF NOT EXISTS stat_cache" + createTableColumns);
            } catch (Throwable e2) {
                LogDispatcher.logWarn("BLiveStatisSDK", "onUpgrade recreate error: " + e2.getMessage());
            }
            return false;
        }
        return true;
    }

    /**
     * Only queues the entry: true means accepted in memory, not written. For example, the 21st
     * queued entry makes the size 21 > 20, so the timer is cancelled and the flush runs on the
     * caller's thread. Up to 20 entries wait for the one-second timer.
     */
    public static boolean insertCache(StatCacheDao statCacheDao) {
        if (statCacheDao == null || statCacheDao.getValue() == null) {
            LogDispatcher.logWarn("BLiveStatisSDK", "insert value is null ");
            return false;
        }

        insertQueue.add(statCacheDao);
        if (insertQueue.size() > 20) {
            TaskScheduler.cancel(insertTask);
            insertRunnable.run();
        } else if (insertTask == null) {
            insertTask = TaskScheduler.schedule(insertRunnable, 1000L);
        }

        return true;
    }

    /**
     * Drains the whole queue into a local batch before writing, so entries added during the
     * transaction wait for the next flush.
     */
    public static void flushInserts() {
        if (insertQueue.isEmpty()) {
            // Clearing the handle when nothing is pending ends the one-second self-rescheduling
            // and lets the next insertCache start a new timer.
            insertTask = null;
            return;
        }

        String tableName = "stat_cache";
        if (TextUtils.isEmpty(tableName)) {
            LogDispatcher.logWarn("BLiveStatisSDK", "insert data from stat_cache error ");
            return;
        }

        // checkInit throws here if initDb has not run. Because this happens before the queue is
        // drained, the entries stay queued.
        SQLiteDatabase db = StatCacheManager.getWritableDb();
        ConcurrentLinkedQueue<StatCacheDao> daos = new ConcurrentLinkedQueue<>();
        StatCacheDao pending;
        while ((pending = insertQueue.poll()) != null) {
            daos.add(pending);
        }
        long t1 = SystemClock.elapsedRealtime();

        try {
            writeLock.acquire();

            db.beginTransaction();
            for (StatCacheDao cacheItem : daos) {
                int bytesLength = cacheItem.getValue().length;

                ContentValues values = new ContentValues();
                values.put(keyColumn, cacheItem.getKey());
                values.put(lengthColumn, bytesLength);
                values.put(valueColumn, cacheItem.getValue());
                values.put(priorityColumn, cacheItem.getPriority());
                values.put(createTimeColumn, cacheItem.getCreateTime());
                values.put(dataTypeColumn, cacheItem.getDataType());

                // SQLiteDatabase.insert returns -1 instead of throwing on a constraint failure
                // such as a duplicate value_key, so that one row is skipped while the rest of the
                // batch commits.
                db.insert(tableName, null, values);
            }
            // If anything throws before this point, endTransaction rolls back the whole batch, and
            // those entries are not put back in the queue.
            db.setTransactionSuccessful();

        } catch (Exception e) {
            LogDispatcher.logWarn("BLiveStatisSDK", "insert error:" + e.getMessage());
        } finally {
            db.endTransaction();
            writeLock.release();
        }

        // Reschedules itself after every non-empty flush. The chain ends only when a run finds the
        // queue empty.
        insertTask = TaskScheduler.schedule(insertRunnable, 1000L);

        StatisLog.logVerbose("BLiveStatisSDK", "insert data size:" + daos.size()
                + ", cost:" + (SystemClock.elapsedRealtime() - t1));
    }

    /**
     * An entry still waiting in insertQueue, matched by equals, is simply removed from memory and
     * never reaches the table. Otherwise the delete is queued and batched under the same 20-entry
     * and one-second rules as inserts.
     */
    public static boolean deleteCache(StatCacheDao statCacheDao) {
        String tableName = "stat_cache";
        if (TextUtils.isEmpty(tableName) || statCacheDao == null) {
            StatisLog.logVerbose("BLiveStatisSDK", "delete data from stat_cache error ");
            return false;
        }

        if (insertQueue.remove(statCacheDao)) {
            StatisLog.logVerbose("BLiveStatisSDK", "delete data key from memory:" + statCacheDao.getKey());
            return true;
        }

        deleteQueue.add(statCacheDao);
        if (deleteQueue.size() > 20) {
            TaskScheduler.cancel(deleteTask);
            deleteRunnable.run();
        } else if (deleteTask == null) {
            deleteTask = TaskScheduler.schedule(deleteRunnable, 1000L);
        }

        return true;
    }

    /**
     * Follows the same drain, transaction and reschedule pattern as flushInserts, deleting each
     * batched entry by value_key. A key that is not in the table deletes nothing.
     */
    public static void flushDeletes() {
        if (deleteQueue.isEmpty()) {
            deleteTask = null;
            return;
        }

        ConcurrentLinkedQueue<StatCacheDao> daos = new ConcurrentLinkedQueue<>();
        StatCacheDao pending;
        while ((pending = deleteQueue.poll()) != null) {
            daos.add(pending);
        }

        SQLiteDatabase db = StatCacheManager.getWritableDb();
        long t1 = SystemClock.elapsedRealtime();

        try {
            writeLock.acquire();
            db.beginTransaction();
            for (StatCacheDao cacheItem : daos) {
                // The key is passed as a bound argument rather than concatenated into the WHERE
                // clause.
                String key = keyColumn + " = ?";
                String[] args = {cacheItem.getKey()};
                db.delete("stat_cache", key, args);
            }
            db.setTransactionSuccessful();

        } catch (Exception e) {
            LogDispatcher.logWarn("BLiveStatisSDK", "deleteAllCache error:" + e.getMessage());
        } finally {
            db.endTransaction();
            writeLock.release();
        }

        deleteTask = TaskScheduler.schedule(deleteRunnable, 1000L);

        StatisLog.logVerbose("BLiveStatisSDK", "deleteAllCache size:" + daos.size()
                + " ,cost:" + (SystemClock.elapsedRealtime() - t1));
    }

    /**
     * includeTime true selects rows created at or after limitTime, and false selects rows strictly
     * before it. For limitTime 1000, a row at 1000 is returned only when includeTime is true. Rows
     * come highest priority first and newest first within a priority, at most dataLimit of them. A
     * non-positive dataLimit gives an empty queue without querying.
     */
    public static PriorityBlockingQueue<StatCacheDao> getCacheBefore(long limitTime, boolean includeTime, int dataLimit) {
        String tableName = "stat_cache";
        if (TextUtils.isEmpty(tableName) || dataLimit <= 0) {
            StatisLog.logVerbose("BLiveStatisSDK", "getDataBeforeTime TableName:" + tableName);
            return new PriorityBlockingQueue<>(8);
        }

        String operator = includeTime ? " >= " : " < ";
        String sql = "  SELECT value_key ,create_time, priority, value, data_type"
                + " FROM " + tableName
                + " WHERE " + createTimeColumn + operator + limitTime
                + " ORDER BY " + priorityColumn + " DESC, " + createTimeColumn + " DESC "
                + " LIMIT " + dataLimit;
        // true appends every queued insert without the time filter or the limit, so the result can
        // hold more than dataLimit entries.
        return queryCache(sql, true);
    }

    /**
     * Selects every stored row with priority 99 or higher, ordered by create_time in the SQL, and
     * leaves out queued inserts.
     */
    public static PriorityBlockingQueue<StatCacheDao> getHighPriorityCache() {
        String tableName = "stat_cache";
        if (TextUtils.isEmpty(tableName)) {
            StatisLog.logVerbose("BLiveStatisSDK", "getHighestData TableName:" + tableName);
            return new PriorityBlockingQueue<>(8);
        }

        String sql = "  SELECT " + keyColumn + " ," + createTimeColumn + ", " + priorityColumn + ", " + valueColumn + ", " + dataTypeColumn
                + " FROM " + tableName
                + " WHERE " + priorityColumn + ">=" + 99
                + " ORDER BY " + createTimeColumn;
        return queryCache(sql, false);
    }

    /**
     * Builds StatCacheDao objects from the cursor into a PriorityBlockingQueue, whose poll order
     * follows StatCacheDao's natural ordering rather than the SQL ORDER BY.
     */
    public static PriorityBlockingQueue<StatCacheDao> queryCache(String sql, boolean containsSCache) {
        PriorityBlockingQueue<StatCacheDao> cacheData = new PriorityBlockingQueue<>(8);
        int keyIndex;        // 索键引，0为首个键值
        int timeIndex;
        int priorityIndex;
        int valueIndex;
        int dataTypeIndex;

        // Runs queued deletes first, on the calling thread, so rows the caller already removed are
        // not returned again.
        if (!deleteQueue.isEmpty()) {
            TaskScheduler.cancel(deleteTask);
            deleteTask = null;
            deleteRunnable.run();
        }

        SQLiteDatabase database = StatCacheManager.getReadableDb();
        Cursor cursor = database.rawQuery(sql, null);

        while (cursor.moveToNext()) {
            // A row that fails to read is logged and skipped, and the loop goes on with the next
            // row.
            try {
                StatCacheDao cacheBean = new StatCacheDao();

                keyIndex = cursor.getColumnIndexOrThrow(keyColumn);
                timeIndex = cursor.getColumnIndexOrThrow(createTimeColumn);
                priorityIndex = cursor.getColumnIndexOrThrow(priorityColumn);
                valueIndex = cursor.getColumnIndexOrThrow(valueColumn);
                dataTypeIndex = cursor.getColumnIndexOrThrow(dataTypeColumn);

                cacheBean.setKey(cursor.getString(keyIndex));
                cacheBean.setCreateTime(cursor.getLong(timeIndex));
                cacheBean.setPriority(cursor.getInt(priorityIndex));
                cacheBean.setValue(cursor.getBlob(valueIndex));
                cacheBean.setDataType(cursor.getInt(dataTypeIndex));

                cacheData.add(cacheBean);
            } catch (Exception e) {
                LogDispatcher.logWarn("BLiveStatisSDK", "getStatCacheData error:" + e.getMessage());
            }
        }
        cursor.close();

        if (containsSCache) {
            if (!insertQueue.isEmpty()) {
                cacheData.addAll(insertQueue);
            }
        }
        StatisLog.logVerbose("BLiveStatisSDK", "getStatCacheData dataSize is:" + cacheData.size());
        return cacheData;
    }

    /**
     * Counts only stored rows, not queued inserts or deletes. For example, create_time values 50,
     * 40, 30 and 20 with dataCount 3 give rows 50, 40 and 30, and the method returns 30. With
     * dataCount 5 only 4 rows are found, so it returns -1.
     */
    public static long getDivideTime(int dataCount) {
        // 找出分界线，不早于此时间的有dataCount个记录
        long rstTime = -1;
        if (dataCount <= 0) {
            LogDispatcher.logWarn("BLiveStatisSDK", "getDivideTime but limit=" + dataCount);
            return rstTime;
        }

        String sql = "  SELECT value_key ,create_time, priority, value"
                + " FROM stat_cache"
                + " ORDER BY " + createTimeColumn + " DESC "
                + " LIMIT " + dataCount;

        SQLiteDatabase database = StatCacheManager.getReadableDb();
        Cursor cursor = database.rawQuery(sql, null);

        int timeIndex;
        try {
            if (cursor.getCount() >= dataCount) {
                cursor.moveToLast();
                timeIndex = cursor.getColumnIndexOrThrow(createTimeColumn);
                rstTime = cursor.getLong(timeIndex);
            }
        } catch (Exception e) {
            LogDispatcher.logWarn("BLiveStatisSDK", "getDivideTime error:" + e.getMessage());
        } finally {
            cursor.close();
        }

        StatisLog.logVerbose("BLiveStatisSDK", "getDivideTime divideTime is:" + rstTime);
        return rstTime;
    }

    /**
     * Deletes rows whose create_time is more than expireMillis behind System.currentTimeMillis.
     * With the default, a row created 15 days ago is removed and one from 13 days ago stays. Runs
     * without writeLock and does not touch queued entries.
     */
    public static void deleteExpired() {
        long t0 = System.currentTimeMillis();

        SQLiteDatabase db = StatCacheManager.getWritableDb();
        String sql = "DELETE FROM stat_cache WHERE (" + t0 + "-" + createTimeColumn + ") > " + expireMillis;

        try {
            db.execSQL(sql);
            CoreStatLog.log("BLiveStatisSDK", "deleteExpireData");
        } catch (Exception e) {
            LogDispatcher.logWarn("BLiveStatisSDK", "deleteExpireData error:" + e.getMessage()
                    + ",table:stat_cache");
        }
    }

    /**
     * Counts stored rows and returns if there are fewer than maxRowCount. Otherwise it deletes all
     * but the newest maxRowCount rows by create_time. At exactly 100000 rows the DELETE runs but
     * removes nothing; at 100050 it removes the 50 oldest.
     */
    public static void deleteExceeding() {
        SQLiteDatabase db = StatCacheManager.getWritableDb();

        int dataSize = getCacheSize(db);

        if (dataSize < maxRowCount) {
            return;
        }

        CoreStatLog.log("BLiveStatisSDK", "will deleteExceedCacheData dataSize=" + dataSize);

        String sql = "DELETE FROM stat_cache WHERE value_key NOT IN ( SELECT value_key"
                + " FROM stat_cache ORDER BY " + createTimeColumn + " DESC "
                + " LIMIT " + maxRowCount + " )";

        try {
            db.execSQL(sql);
            CoreStatLog.log("BLiveStatisSDK", "deleteExceedCacheData finish");
        } catch (Exception e) {
            LogDispatcher.logWarn("BLiveStatisSDK", "deleteExceedCacheData error:" + e.getMessage()
                    + ",table:stat_cache");
        }
    }

    /**
     * The count query yields one row, so the loop reads it once. 0 is returned when the cursor is
     * null or reading fails.
     */
    public static int getCacheSize(SQLiteDatabase db) {
        String tableName = "stat_cache";
        if (TextUtils.isEmpty(tableName)) {
            return 0;
        }

        String sizeName = "sizeCount";
        String sql = "SELECT count(*) as " + sizeName + " FROM " + tableName;

        Cursor cursor = db.rawQuery(sql, null);
        if (cursor == null) {
            StatisLog.logVerbose("BLiveStatisSDK", "dataSizeInDb cursor is null, table:" + tableName);
            return 0;
        }
        int rstCount = 0;
        try {
            while (cursor.moveToNext()) {
                int rstCIndex = cursor.getColumnIndex(sizeName);
                rstCount = cursor.getInt(rstCIndex);
            }
        } catch (Exception e) {
            LogDispatcher.logWarn("BLiveStatisSDK", "get db size error:" + e.getMessage()
                    + ",table:" + tableName);
        } finally {
            cursor.close();
        }

        return rstCount;
    }

    /**
     * Uses the same count approach restricted to priority 99 and above, the filter
     * getHighPriorityCache applies.
     */
    public static int getHighPriorityCacheSize(SQLiteDatabase db) {
        String tableName = "stat_cache";
        if (TextUtils.isEmpty(tableName)) {
            return 0;
        }

        String sizeName = "sizeCount";
        String sql = "SELECT count(1) as " + sizeName + " FROM " + tableName + " WHERE "
                + priorityColumn + " >= " + 99;

        Cursor cursor = db.rawQuery(sql, null);
        if (cursor == null) {
            StatisLog.logVerbose("BLiveStatisSDK", "highPriorityDataSizeInDb cursor is null, table:" + tableName);
            return 0;
        }
        int rstCount = 0;
        try {
            while (cursor.moveToNext()) {
                int rstCIndex = cursor.getColumnIndex(sizeName);
                rstCount = cursor.getInt(rstCIndex);
            }
        } catch (Exception e) {
            LogDispatcher.logWarn("BLiveStatisSDK", "get db size error:" + e.getMessage()
                    + ",table:" + tableName);
        } finally {
            cursor.close();
        }

        return rstCount;
    }

    /**
     * Expired rows are removed first, so deleteExceeding counts only the rows that remain.
     */
    public static void trimCache() {
        deleteExpired();
        deleteExceeding();
    }
}
