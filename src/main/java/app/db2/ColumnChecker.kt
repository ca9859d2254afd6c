/*
 * Checks whether a table has a column by running a query that returns no rows and looking the name
 * up among the cursor's result columns; any error is logged and reported as false.
 */
package app.db2

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.stat.LogDispatcher

internal object ColumnChecker {
    fun hasColumn(database: SQLiteDatabase, tableName: String, columnName: String): Boolean {
        var hasColumn = false
        var cursor: Cursor? = null
        try {
            // LIMIT 0 reads no rows, but the cursor still lists every column, so getColumnIndex
            // returns -1 only when the column is absent.
            cursor = database.rawQuery("SELECT * FROM $tableName LIMIT 0", null)
            if (cursor != null && cursor.getColumnIndex(columnName) != -1) {
                hasColumn = true
            }
        } catch (e: Throwable) {
            LogDispatcher.logWarn("BLiveStatisSDK", "checkColumnExist error" + e.message)
        } finally {
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        }
        return hasColumn
    }
}
