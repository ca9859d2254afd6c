/*
 * Collects SQLite failures per user and turns them into statistics events. handleDbError ignores
 * non-SQLite exceptions, reports a corruption at once and deletes that user's database file, and
 * counts every other error in the user's DbErrorSpCache file under a code-and-message key. After
 * each counted error, a timestamp in the same file is checked; once a day has passed,
 * sendErrorStats reports every counter, clears the file and stores a new timestamp.
 */
package database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteException;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.db.MessageDbHelper;
import app.db.MessageDbManager;
import app.log.LogFacade;
import app.log.LogFacadeLite;
import app.report2.StatsSdk;
import app.util7.DatabaseUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DbErrorHandler {
    private static final String TAG = "imsdk-db";
    private static final String ERROR_CODE_STR_COMPILE_STR = "\\(code \\d+\\)";
    public static final Pattern ERROR_CODE_PATTERN = Pattern.compile(ERROR_CODE_STR_COMPILE_STR);

    /**
     * The report time shares the file with the error counters, so the report loop must skip this
     * key.
     */
    private static final String KEY_LAST_SEND_STAT_TIME = "last_send_time";
    private static final long SEND_STAT_TIME = 86400000L;
    /**
     * Also used as the counter key itself; it starts with code 0 and an underscore, so
     * sendErrorStats splits it into code 0 and message "cp_acquire_failed".
     */
    private static final String ERROR_MSG_CP_ACQUIRE_FAILED = "0_cp_acquire_failed";
    private static final int ERROR_CODE_CP_ACQUIRE_FAILED = 0;
    private static final int ERROR_CODE_UNKNOWN = -1;
    private static final int ERROR_TYPE_NORMAL_ERROR = 0;
    private static final int ERROR_TYPE_DB_CORRUPT_ERROR = 1;
    private static final int ERROR_TYPE_CP_ACQUIRE_FAILED = 2;

    public static void sendStatIfDue(long uid) {
        if (shouldSendStat(uid)) {
            sendErrorStats(uid);
        }
    }

    public static void handleDbError(long uid, int errorCode, String errorMsg, Exception e) {
        if (!(e instanceof SQLiteException)) {
            LogFacade.info(TAG, "DBErrorHandler#DBErrorHandler error, not a SQLiteException");
            return;
        }
        // A corruption is reported immediately with count 1 instead of being counted, and the
        // database file is deleted only after the event is queued.
        if (e instanceof SQLiteDatabaseCorruptException) {
            LogFacade.error(TAG, "DBErrorHandler#handleDBError error, corrupt error = " + errorMsg);
            recordCorruptError(uid, errorCode, errorMsg);
            deleteDatabase(uid);
            return;
        }
        LogFacade.error(TAG, "DBErrorHandler#handleDBError error, error = " + errorMsg);
        recordNormalError(uid, errorCode, errorMsg);
    }

    /**
     * The very first check for a user only stores the current time and returns false, so the first
     * report waits at least a day.
     */
    public static boolean shouldSendStat(long uid) {
        SharedPreferences sp = DbErrorSpCache.getSharedPreferences(uid);
        boolean shouldSend = false;
        try {
            long lastSendTime = sp.getLong(KEY_LAST_SEND_STAT_TIME, 0);
            if (lastSendTime == 0) {
                sp.edit().putLong(KEY_LAST_SEND_STAT_TIME, System.currentTimeMillis()).apply();
            } else {
                // Math.abs makes a clock set back by a day or more count as due too. Example: last
                // send 1,000 and now 86,401,000 differ by exactly 86,400,000, which is due.
                shouldSend = Math.abs(System.currentTimeMillis() - lastSendTime) >= SEND_STAT_TIME;
            }
        } catch (Exception e) {
            LogFacadeLite.errorWithThrowable(TAG, "DBErrorHandler#shouldSendStat: error occur.", e);
            // A stored value of the wrong type makes getLong throw; wiping the file, counters
            // included, removes it and restarts the timer on the next call.
            sp.edit().clear().apply();
        }
        return shouldSend;
    }

    public static void recordNormalError(long uid, int errorCode, String errorMsg) {
        SharedPreferences dbErrorSp = DbErrorSpCache.getSharedPreferences(uid);
        String spKey;
        // Prefixing the acquire-failure message with its code would give "0_0_cp_acquire_failed";
        // the bare constant keeps the exact key that sendErrorStats matches. Example: code 5 and
        // "database is locked" give key "5_database is locked".
        if (!errorMsg.equals(ERROR_MSG_CP_ACQUIRE_FAILED)) {
            spKey = errorCode + "_" + errorMsg;
        } else {
            spKey = ERROR_MSG_CP_ACQUIRE_FAILED;
        }
        try {
            int errorCount = dbErrorSp.getInt(spKey, 0);
            SharedPreferences.Editor editor = dbErrorSp.edit();
            editor.putInt(spKey, errorCount + 1);
            editor.apply();
        } catch (Exception e) {
            LogFacadeLite.errorWithThrowable(TAG, "DBErrorHandler#recordDBNormalError: error when get sp value.", e);
        }
        // The daily check runs here after each counted error.
        sendStatIfDue(uid);
    }

    public static void recordCorruptError(long uid, int errorCode, String errorMsg) {
        Map<String, String> statMap = buildStatMap(uid, ERROR_TYPE_DB_CORRUPT_ERROR, errorCode, errorMsg, 1);
        List<Map<String, String>> statMaps = new ArrayList<>();
        statMaps.add(statMap);
        reportStats(statMaps);
    }

    public static void recordAcquireFailed(long uid) {
        recordNormalError(uid, ERROR_CODE_CP_ACQUIRE_FAILED, ERROR_MSG_CP_ACQUIRE_FAILED);
    }

    public static void sendErrorStats(long uid) {
        SharedPreferences dbErrorSp = DbErrorSpCache.getSharedPreferences(uid);
        ArrayList<Map<String, String>> statMaps = new ArrayList<>();

        try {
            Map<String, ?> dbErrorMap = dbErrorSp.getAll();
            for (String key : dbErrorMap.keySet()) {
                // getInt on this long value would throw, so it is skipped before any read.
                if (TextUtils.equals(key, KEY_LAST_SEND_STAT_TIME)) {
                    continue;
                }
                int errorType = ERROR_TYPE_NORMAL_ERROR;
                if (TextUtils.equals(key, ERROR_MSG_CP_ACQUIRE_FAILED)) {
                    errorType = ERROR_TYPE_CP_ACQUIRE_FAILED;
                }
                int errorCount = dbErrorSp.getInt(key, 0);
                if (errorCount == 0) {
                    continue;
                }
                // Only the first underscore splits, so messages may contain underscores. Example:
                // "-1_no such table" gives code -1; a key without an underscore keeps code -1 and
                // the whole key as the message.
                int firstSplitCharIndex = key.indexOf("_");
                int errorCode = -1;
                String errorMsg = key;
                if (firstSplitCharIndex >= 0) {
                    // A prefix that is not an integer throws and ends the loop; the entries
                    // gathered so far are still reported and the file is still cleared.
                    errorCode = Integer.valueOf(key.substring(0, firstSplitCharIndex));
                    errorMsg = key.substring(firstSplitCharIndex + 1);
                }
                Map<String, String> statMap = buildStatMap(uid, errorType, errorCode, errorMsg, errorCount);
                statMaps.add(statMap);
            }
        } catch (Exception e) {
            LogFacadeLite.errorWithThrowable(TAG, "DBErrorHandler#sendErrorStat: error occur when get value from sp.", e);
        }
        // Events are queued first, then the file is cleared with a synchronous commit and the new
        // timestamp applied afterwards, so the clear cannot remove the fresh timestamp.
        reportStats(statMaps);
        // 清除所有值
        dbErrorSp.edit().clear().commit();
        // 保存上报的时间
        dbErrorSp.edit().putLong(KEY_LAST_SEND_STAT_TIME, System.currentTimeMillis()).apply();
    }

    public static Map<String, String> buildStatMap(long uid, int errorType, int errorCode, String errorMsg, long errorCount) {
        Map<String, String> statMap = new HashMap<>();
        statMap.put("uid", String.valueOf(uid));
        statMap.put("errortype", String.valueOf(errorType));
        statMap.put("errorcode", String.valueOf(errorCode));
        statMap.put("errormsg", errorMsg);
        statMap.put("errorcount", String.valueOf(errorCount));
        return statMap;
    }

    /**
     * Each map becomes its own deferred event under the same event id, so three distinct keys give
     * three events.
     */
    public static void reportStats(List<Map<String, String>> statMaps) {
        if (!statMaps.isEmpty()) {
            for (Map<String, String> statMap : statMaps) {
                StatsSdk.getDefaultInstance().reportEventDefer("050101057", statMap);
            }
        }
    }

    /**
     * Synchronized so deletions run one at a time. The database is closed before its file is
     * removed, and a failed delete is logged as a warning, not rethrown.
     */
    public static synchronized void deleteDatabase(long uid) {
        MessageDbManager.closeDatabase(true);
        String dbFileName = MessageDbHelper.getDbName(uid);
        LogFacadeLite.error(TAG, "deleting the database file: " + dbFileName);
        try {
            SQLiteDatabase.deleteDatabase(DatabaseUtils.getDatabasePath(dbFileName));
        } catch (Exception e) {
            LogFacadeLite.warn(TAG, "delete failed: " + e.getMessage());
        }
    }

    /**
     * 获取错误码
     * 从 SQLiteException 的错误信息中匹配 "(code N)" 获取错误码
     */
    public static int getErrorCode(String errorMsg) {
        if (TextUtils.isEmpty(errorMsg)) {
            return ERROR_CODE_UNKNOWN;
        }
        int errorCode = ERROR_CODE_UNKNOWN;
        Matcher matcher = ERROR_CODE_PATTERN.matcher(errorMsg);
        // The pattern has no groups, so groupCount is 0 and only the first "(code N)" in the
        // message is used.
        if (matcher.find() && matcher.groupCount() == 0) {
            errorCode = parseErrorCode(matcher.group(0));
            LogFacade.info(TAG, "DBErrorHandler#getErrorCode errorCode = " + errorCode);
        } else {
            LogFacade.info(TAG, "DBErrorHandler#getErrorCode get none or more than one match result");
        }
        return errorCode;
    }

    /**
     * 获取到 SqliteException 中的错误码
     */
    public static int parseErrorCode(String errorCodeStr) {
        // Drops the six-character prefix "(code " and the closing bracket. Example: "(code 5)"
        // becomes "5" and then 5; a number too large for int makes Integer.valueOf throw.
        String errorCodeNumStr = errorCodeStr.substring("(code ".length(), errorCodeStr.length() - 1);
        int errorCode = ERROR_CODE_UNKNOWN;
        if (TextUtils.isDigitsOnly(errorCodeNumStr)) {
            errorCode = Integer.valueOf(errorCodeNumStr);
        }
        return errorCode;
    }
}
