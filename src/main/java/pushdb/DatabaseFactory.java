package pushdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import app.push.PushSdk2;

/**
 * The push messages database of each user (push_msg_&lt;uid&gt;.db, table push_messages), opened
 * on first use and kept open. A message is identified by (type, sub_type, seq): a plain insert of
 * one already stored fails, a replace overwrites it.
 */
public final class DatabaseFactory {
    private static final int VERSION = 1;
    private static Context context;
    private static final Map<String, Helper> HELPERS = new HashMap<>();

    private DatabaseFactory() {
    }

    public static synchronized void setContext(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /** Null without a context or uid, or when the database cannot be opened. */
    public static synchronized SQLiteDatabase getDatabase(String uid) {
        if (context == null || TextUtils.isEmpty(uid)) {
            return null;
        }
        Helper helper = HELPERS.get(uid);
        if (helper == null) {
            helper = new Helper(context, "push_msg_" + uid + ".db");
            HELPERS.put(uid, helper);
        }
        try {
            return helper.getWritableDatabase();
        } catch (Exception e) {
            PushSdk2.logError("bigo-push", "open push database failed, uid=" + uid + ", " + e);
            return null;
        }
    }

    private static final class Helper extends SQLiteOpenHelper {
        Helper(Context context, String name) {
            super(context, name, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE push_messages ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "origin INTEGER, type INTEGER, sub_type INTEGER, seq INTEGER, content TEXT, "
                    + "time INTEGER, receive_time INTEGER, ack_status INTEGER DEFAULT 0, "
                    + "UNIQUE (type, sub_type, seq))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only version 1 exists: there is nothing to migrate yet.
        }
    }
}
