/*
 * Wraps one SQLiteDatabase so that each read or write is counted and a graceful close can wait
 * until the count falls to zero. Each CRUD call acquires a reference under lock, runs, logs its
 * elapsed time and releases the reference. Errors are logged, reported to DbErrorHandler with the
 * uid and passed to an optional ErrorListener, and the call returns a neutral value instead of
 * throwing. A transaction holds its reference from beginTransaction until endTransaction, and
 * per-thread flags let that thread keep acquiring while a close is pending. close(false) waits on
 * a latch until the count is zero; close(true) drops the database at once.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import app.log.LogFacade;
import app.log.LogFacadeLite;
import database.DbErrorHandler;

import java.util.concurrent.CountDownLatch;

public class DbWrapper {

    /**
     * Marker type with no methods. releaseReference casts whatever listener is set to
     * IdleCallback, which is the type close installs.
     */
    public interface CloseListener {

    }

    private interface IdleCallback extends CloseListener {
        /**
         * 当数据库空闲的时候执行这里
         */
        void onIdle();
    }

    /**
     * Zero-length array used only as a monitor. Every write to refCount, inUse, closing, closed
     * and closeListener happens while holding it.
     */
    public final byte[] lock = new byte[0];

    public final long uid;
    /**
     * close sets this to null when it is forced or when nothing is in use. The path that waits on
     * the latch leaves it set.
     */
    public SQLiteDatabase sqliteDb;
    public boolean inUse = false;
    /**
     * Once true, acquireReference refuses every thread that has no open transaction.
     */
    public boolean closing = false;
    public boolean closed = false;
    public CloseListener closeListener;
    /**
     * Created by the first close that has to wait. The idle callback counts it down when the last
     * reference is released.
     */
    public CountDownLatch closeLatch;


    /**
     * Per thread: true while this thread has an open beginTransaction. This lets acquireReference
     * succeed during closing, so the transaction can finish.
     */
    public ThreadLocal<Boolean> transactionActive = new ThreadLocal<Boolean>() {
        @Override
        public Boolean initialValue() {
            return false;
        }
    };

    /**
     * Per thread: how many beginTransaction calls hold a reference that endTransaction must
     * release.
     */
    private final ThreadLocal<Integer> transactionDepth = new ThreadLocal<Integer>() {
        @Override
        public Integer initialValue() {
            return 0;
        }
    };

    /**
     * Start time of this thread's latest successful beginTransaction. It is used only for the cost
     * log in endTransaction.
     */
    public ThreadLocal<Long> transactionStartTime = new ThreadLocal<Long>() {
        @Override
        public Long initialValue() {
            return 0l;
        }
    };

    /**
     * Number of outstanding references across all threads. Each successful acquireReference must
     * be matched by exactly one releaseReference.
     */
    public int refCount = 0;

    public interface ErrorListener {
        void onError(int code, String msg, Exception e);
    }

    /**
     * Takes no reference and opens nothing. MessageDbHelper also uses this to build short-lived
     * wrappers around the database handed to its schema callbacks.
     */
    public DbWrapper(long uid, @NonNull SQLiteDatabase db) {
        this.uid = uid;
        this.sqliteDb = db;
    }

    public final void setCloseListener(CloseListener listener) {
        closeListener = listener;
    }

    public boolean execSql(String sql) {
        return execSql(sql, new Object[0]);
    }

    /**
     * 执行 sql 语句
     *
     * @param sql      参数化 sql 语句
     * @param bindArgs 参数数据
     * @return true if success, false if not success
     */
    public boolean execSql(String sql, Object[] bindArgs) {
        return execSqlWithListener(sql, bindArgs, null);
    }

    /**
     * Returns true only when execSQL completed. It returns false if the reference was refused or
     * the statement threw. The catch swallows the exception, so the reference is always released
     * after timing.
     */
    public boolean execSqlWithListener(String sql, Object[] bindArgs, ErrorListener listener) {
        boolean result = false;
        if (acquireReference()) {
            long sTime = SystemClock.elapsedRealtime();
            try {
                sqliteDb.execSQL(sql, bindArgs);
                result = true;
            } catch (Exception e) {
                LogFacadeLite.errorWithThrowable("imsdk-db", "SQLiteDatabaseWrapper#execSQL error.", e);
                handleError(e, listener);
            }
            LogFacade.debug("imsdk-db", "SQLiteDatabaseWrapper#execSQL time cost = "
                    + (SystemClock.elapsedRealtime() - sTime));
            releaseReference();
        } else {
            LogFacadeLite.error("imsdk-db", "SQLiteDatabaseWrapper#execSQL error, acquireReference failed");
        }

        return result;
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        return queryWithListener(table, columns, selection, selectionArgs, groupBy, having, orderBy, null);
    }

    /**
     * Returns null when the reference is refused or the query throws. The reference is released
     * before the Cursor is returned, so later reads from the Cursor are not counted in refCount.
     */
    public Cursor queryWithListener(String table, String[] columns, String selection, String[] selectionArgs,
                                    String groupBy, String having, String orderBy, ErrorListener listener) {
        Cursor result = null;
        if (acquireReference()) {
            long sTime = SystemClock.elapsedRealtime();
            try {
                result = sqliteDb.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
            } catch (Exception e) {
                LogFacadeLite.errorWithThrowable("imsdk-db", "SQLiteDatabaseWrapper#query error.", e);
                handleError(e, listener);
            }
            LogFacade.debug("imsdk-db", "SQLiteDatabaseWrapper#query time cost = "
                    + (SystemClock.elapsedRealtime() - sTime));
            releaseReference();
        } else {
            LogFacadeLite.error("imsdk-db", "SQLiteDatabaseWrapper#query error, acquireReference failed");
        }
        return result;
    }


    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return rawQueryWithListener(sql, selectionArgs, null);
    }

    /**
     * 获取 Cursor
     *
     * @param sql           参数化 sql
     * @param selectionArgs 参数集合
     */
    public Cursor rawQueryWithListener(String sql, String[] selectionArgs, ErrorListener listener) {
        Cursor result = null;
        if (acquireReference()) {
            long sTime = SystemClock.elapsedRealtime();
            try {
                result = sqliteDb.rawQuery(sql, selectionArgs);
            } catch (Exception e) {
                LogFacadeLite.errorWithThrowable("imsdk-db", "SQLiteDatabaseWrapper#rawQuery error.", e);
                handleError(e, listener);
            }
            LogFacade.debug("imsdk-db", "SQLiteDatabaseWrapper#rawQuery time cost = "
                    + (SystemClock.elapsedRealtime() - sTime));
            releaseReference();
        } else {
            LogFacadeLite.error("imsdk-db", "SQLiteDatabaseWrapper#rawQuery error, acquireReference failed");
        }
        return result;
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return insertWithListener(table, nullColumnHack, values, null);
    }

    /**
     * Returns the row id from SQLiteDatabase.insert, which itself uses -1 for a failed insert it
     * handles. It returns 0 when the reference is refused or an exception escapes.
     */
    public long insertWithListener(String table, String nullColumnHack, ContentValues values, ErrorListener listener) {
        long result = 0;
        if (acquireReference()) {
            long sTime = SystemClock.elapsedRealtime();
            try {
                result = sqliteDb.insert(table, nullColumnHack, values);
            } catch (Exception e) {
                LogFacadeLite.errorWithThrowable("imsdk-db", "SQLiteDatabaseWrapper#insert error.", e);
                handleError(e, listener);
            }
            LogFacade.debug("imsdk-db", "SQLiteDatabaseWrapper#insert time cost = " +
                    (SystemClock.elapsedRealtime() - sTime));
            releaseReference();
        } else {
            LogFacadeLite.error("imsdk-db", "SQLiteDatabaseWrapper#insert error, acquireReference failed");
        }
        return result;
    }

    public long replace(String table, String nullColumnHack, ContentValues initialValues) {
        return replaceWithListener(table, nullColumnHack, initialValues, null);
    }

    /**
     * Same result rules as insertWithListener: the new row id, -1 from SQLite itself, or 0 on
     * refusal or exception.
     */
    public long replaceWithListener(String table, String nullColumnHack, ContentValues initialValues, ErrorListener listener) {
        long result = 0;
        if (acquireReference()) {
            long sTime = SystemClock.elapsedRealtime();
            try {
                result = sqliteDb.replace(table, nullColumnHack, initialValues);
            } catch (Exception e) {
                LogFacadeLite.errorWithThrowable("imsdk-db", "SQLiteDatabaseWrapper#replace error.", e);
                handleError(e, listener);
            }
            LogFacade.debug("imsdk-db", "SQLiteDatabaseWrapper#replace time cost = " +
                    (SystemClock.elapsedRealtime() - sTime));
            releaseReference();
        } else {
            LogFacadeLite.error("imsdk-db", "SQLiteDatabaseWrapper#replace error, acquireReference failed");
        }
        return result;
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return updateWithListener(table, values, whereClause, whereArgs, null);
    }

    /**
     * Returns the number of rows changed. 0 can mean nothing matched, the reference was refused,
     * or the update threw.
     */
    public int updateWithListener(String table, ContentValues values, String whereClause, String[] whereArgs, ErrorListener listener) {
        int result = 0;
        if (acquireReference()) {
            long sTime = SystemClock.elapsedRealtime();
            try {
                result = sqliteDb.update(table, values, whereClause, whereArgs);
            } catch (Exception e) {
                LogFacadeLite.errorWithThrowable("imsdk-db", "SQLiteDatabaseWrapper#update error.", e);
                handleError(e, listener);
            }
            LogFacade.debug("imsdk-db", "SQLiteDatabaseWrapper#update time cost = " +
                    (SystemClock.elapsedRealtime() - sTime));
            releaseReference();
        } else {
            LogFacadeLite.error("imsdk-db", "SQLiteDatabaseWrapper#update error, acquireReference failed");
        }
        return result;
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return deleteWithListener(table, whereClause, whereArgs, null);
    }

    /**
     * Returns the number of rows deleted. 0 also covers a refused reference or an exception.
     */
    public int deleteWithListener(String table, String whereClause, String[] whereArgs, ErrorListener listener) {
        int result = 0;
        if (acquireReference()) {
            long sTime = SystemClock.elapsedRealtime();
            try {
                result = sqliteDb.delete(table, whereClause, whereArgs);
            } catch (Exception e) {
                LogFacadeLite.errorWithThrowable("imsdk-db", "SQLiteDatabaseWrapper#delete error.", e);
                handleError(e, listener);
            }
            LogFacade.debug("imsdk-db", "SQLiteDatabaseWrapper#delete time cost = " +
                    (SystemClock.elapsedRealtime() - sTime));
            releaseReference();
        } else {
            LogFacadeLite.error("imsdk-db", "SQLiteDatabaseWrapper#delete error, acquireReference failed");
        }
        return result;
    }

    public boolean beginTransaction() {
        return beginTransactionWithListener(null);
    }

    /**
     * 开启事务，开启事务过程中不能关闭数据库
     *
     * @return 是否成功，失败需要直接退出事务
     */
    public boolean beginTransactionWithListener(ErrorListener listener) {
        boolean result = false;
        if (acquireReference()) {
            // Marked before the SQLite call, so any acquireReference this thread makes while the
            // transaction is open passes the closing check.
            transactionActive.set(true);
            transactionDepth.set(transactionDepth.get() + 1);
            try {
                sqliteDb.beginTransaction();
                // Set only on success, so a failed begin leaves the previous start time for the
                // end-of-transaction log.
                transactionStartTime.set(SystemClock.elapsedRealtime());
                result = true;
            } catch (Exception e) {
                LogFacadeLite.errorWithThrowable("imsdk-db", "SQLiteDatabaseWrapper#beginTransaction error.", e);
                handleError(e, listener);
            }

        } else {
            LogFacadeLite.error("imsdk-db", "SQLiteDatabaseWrapper#beginTransaction error, acquireReference failed.");
        }
        return result;
    }

    public void setTransactionSuccessful() {
        setTransactionSuccessfulWithListener(null);
    }

    /**
     * Takes no reference and relies on the one held since beginTransaction. If close has already
     * set sqliteDb to null, it logs and returns without doing anything.
     */
    public void setTransactionSuccessfulWithListener(ErrorListener listener) {
        if (sqliteDb == null) {
            LogFacadeLite.error("imsdk-db", "SQLiteDatabaseWrapper#setTransactionSuccessful error, db is null.");
            return;
        }
        try {
            sqliteDb.setTransactionSuccessful();
        } catch (Exception e) {
            LogFacadeLite.errorWithThrowable("imsdk-db", "SQLiteDatabaseWrapper#setTransactionSuccessful error.", e);
            handleError(e, listener);
        }
    }

    public boolean endTransaction() {
        return endTransactionWithListener(null);
    }

    /**
     * Always attempts sqliteDb.endTransaction and reports a failure through handleError, then
     * releases one reference if this thread's depth is above zero. Example: two nested begins
     * raise depth to 2 and refCount by 2. The first end drops depth to 1 and transactionActive
     * stays true; the second drops it to 0 and clears the flag.
     */
    public boolean endTransactionWithListener(ErrorListener listener) {
        boolean res = false;
        try {
            sqliteDb.endTransaction();
            res = true;
        } catch (Exception e) {
            LogFacadeLite.errorWithThrowable("imsdk-db", "SQLiteDatabaseWrapper#endTransaction error.", e);
            handleError(e, listener);
        }

        LogFacade.debug("imsdk-db", "SQLiteDatabaseWrapper#transaction time cost = " +
                (SystemClock.elapsedRealtime() - transactionStartTime.get()));
        // Releases one reference taken by this thread's beginTransaction calls, so an extra
        // endTransaction does not decrement refCount.
        if (transactionDepth.get() > 0) {
            releaseReference();
            transactionDepth.set(transactionDepth.get() - 1);
            // transactionActive follows depth, so it stays true until the outermost
            // endTransaction.
            transactionActive.set(transactionDepth.get() > 0);
        }
        return res;
    }

    /**
     * False once close has set sqliteDb to null.
     */
    public boolean inTransaction() {
        return sqliteDb != null && sqliteDb.inTransaction();
    }

    /**
     * Returns true when the wrapper is already closed, is closed now, or the wait finishes. It
     * returns false only if awaiting the latch throws. A forced close does not wait for
     * outstanding references.
     */
    public boolean close(boolean force) {
        // closed 状态只会改变一次，所以可以先不加锁检查
        if (closed) {
            return true;
        }
        synchronized (lock) {
            if (closed) {
                return true;
            }
            if (force) {
                sqliteDb = null;
                closed = true;
                LogFacadeLite.info("imsdk-db", "SQLiteDatabaseWrapper#close force close.");
                return true;
            }
            // Set before inUse is checked, so from here on no thread outside a transaction can
            // take a new reference.
            closing = true;
            if (inUse) {
                // Only the first waiting caller installs the latch and the idle callback; later
                // callers wait on the same latch.
                if (closeLatch == null) {
                    closeLatch = new CountDownLatch(1);
                    setCloseListener(new IdleCallback() {
                        @Override
                        public void onIdle() {
                            // Runs inside releaseReference, under lock, when refCount reaches
                            // zero. It marks the wrapper closed and wakes every waiting close.
                            closeListener = null;
                            closed = true;
                            closeLatch.countDown();
                        }
                    });
                }
            } else {
                sqliteDb = null;
                closed = true;
                return true;
            }
        }

        // The wait happens outside lock because releaseReference has to take the lock to reach the
        // idle callback and count the latch down.
        try {
            long ts = SystemClock.elapsedRealtime();
            LogFacadeLite.info("imsdk-db", "SQLiteDatabaseWrapper#close wait");
            closeLatch.await();
            LogFacadeLite.info("imsdk-db", "SQLiteDatabaseWrapper#close wait time cost = " +
                    (SystemClock.elapsedRealtime() - ts));
            return true;
        } catch (Exception e) {
            LogFacadeLite.errorWithThrowable("imsdk-db", "SQLiteDatabaseWrapper#close error", e);
            return false;
        }

    }

    /**
     * Refuses once closed, and refuses while closing unless this thread has an open transaction.
     * Example: after close(false) begins, thread A inside a transaction can still insert, while
     * thread B's query is refused and returns null.
     */
    public final boolean acquireReference() {
        synchronized (lock) {
            if (closed) {
                LogFacadeLite.error("imsdk-db", "SQLiteDatabaseWrapper#acquireReference failed, db is closed.");
                return false;
            }
            if (!transactionActive.get() && closing) {
                LogFacadeLite.error("imsdk-db", "SQLiteDatabaseWrapper#acquireReference failed, db is closed.");
                return false;
            }
            refCount += 1;
            inUse = true;
            return true;
        }
    }

    /**
     * Must follow exactly one successful acquireReference. When the count reaches zero, inUse is
     * cleared and, if a close is waiting, the idle callback fires under the same lock and closes
     * the wrapper.
     */
    public final void releaseReference() {
        synchronized (lock) {
            refCount -= 1;
            if (refCount == 0) {
                inUse = false;
                if (closeListener != null) {
                    ((IdleCallback) closeListener).onIdle();
                }
            }
        }
    }

    /**
     * Derives an error code from the exception message through DbErrorHandler and reports it for
     * this uid. If a listener was given, it then receives the code, the message and the exception.
     */
    public final void handleError(Exception e, ErrorListener listener) {
        String msg = e.getMessage();
        int errorCode = DbErrorHandler.getErrorCode(msg);
        DbErrorHandler.handleDbError(uid, errorCode, msg, e);
        if (listener != null) {
            listener.onError(errorCode, msg, e);
        }
    }

}
