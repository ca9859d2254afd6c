/*
 * Gives each user one SharedPreferences file for database error counters, cached in a process-wide
 * map keyed by user id. The file name joins a process-dependent prefix with the user id, so the
 * main process and other processes keep separate counters.
 */
package database;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import app.chat.database.ImThreads;
import app.util7.PreferenceUtils;

public class DbErrorSpCache {
    private static final String SP_NAME_DB_ERROR_MAIN_PREFIX = "sp_im_db_error_main_";
    private static final String SP_NAME_DB_ERROR_SERVICE_PREFIX = "sp_im_db_error_service_";

    public static final androidx.collection.LongSparseArray<SharedPreferences> SP_CACHE = new androidx.collection.LongSparseArray<>();

    @NonNull
    public static SharedPreferences getSharedPreferences(long uid) {
        SharedPreferences sp = SP_CACHE.get(uid);
        if (sp == null) {
            sp = PreferenceUtils.getSharedPreferences(getSpName(uid), Context.MODE_PRIVATE);
            SP_CACHE.put(uid, sp);
        }
        return sp;
    }

    public static String getSpName(long uid) {
        // Process type 1 selects the main prefix; uid 42 there gives "sp_im_db_error_main_42". The
        // check runs only on the first lookup for a uid.
        boolean isMainProcess = ImThreads.getProcessType() == 1;
        return (isMainProcess ? SP_NAME_DB_ERROR_MAIN_PREFIX : SP_NAME_DB_ERROR_SERVICE_PREFIX)
                + uid;
    }
}
