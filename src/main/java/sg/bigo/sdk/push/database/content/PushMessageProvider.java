/*
 * Exposes one SQLite table, push_messages, through the Android content-provider interface, using a
 * separate database for each uid. The uid travels as the "uid" query parameter on URIs made by
 * buildUri. Each query, insert, bulkInsert, update and delete call reads the uid back with getUid,
 * asks DatabaseFactory for that database, and acts only when uriMatcher recognises the
 * push_messages path. The authority and matcher are static and built lazily by initAuthority, so
 * every entry point calls it first. A marker key in the ContentValues can turn any inserted row
 * into a replace.
 */
package sg.bigo.sdk.push.database.content;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util7.AppContext;

import app.push.PushSdk2;

import pushdb.DatabaseFactory;

public class PushMessageProvider
    extends ContentProvider {

  /**
   * The only code registered with uriMatcher, so any other path matches NO_MATCH and falls into
   * the default branches below.
   */
  private static final int TABLE_PUSH_MESSAGE = 1;

  /**
   * volatile so the unlocked first check in initAuthority sees a value written by another thread.
   */
  public volatile static String authority;
  /**
   * Built in the same locked block as authority; each CRUD method and getType reads it.
   */
  public static UriMatcher uriMatcher;

  /**
   * Double-checked lazy setup: the first caller's package name fixes the authority for the whole
   * process. For example, package "a.b" gives "a.b.content.provider.pushmsg". Later calls change
   * nothing and do not read pContext.
   */
  public static void initAuthority(Context pContext) {
    if (authority == null) {
      synchronized (PushMessageProvider.class) {
        if (authority == null) {
          authority = pContext.getPackageName() + ".content.provider.pushmsg";
          uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
          uriMatcher.addURI(authority, "push_messages", TABLE_PUSH_MESSAGE);
        }
      }
    }
  }

  public static Uri buildUri(String uid) {
    initAuthority(PushSdk2.getAppContext());
    Uri.Builder builder = new Uri.Builder();
    return builder.scheme(ContentResolver.SCHEME_CONTENT).authority(authority)
        .appendQueryParameter("uid", uid)
        .appendPath("push_messages").build();
  }

  @Nullable
  public static String getUid(Uri uri) {
    return getQueryParam(uri, "uid");
  }

  /**
   * A null uri or empty key is logged and gives null rather than throwing. Otherwise the result is
   * uri.getQueryParameter, which is null when the key is absent.
   */
  @Nullable
  public static String getQueryParam(Uri uri, String key) {
    initAuthority(PushSdk2.getAppContext());
    if (uri == null) {
      PushSdk2.logError("nimbus-push", "PushMessageProvider#getQueryParameter, error, uri is null.");
      return null;
    }
    if (TextUtils.isEmpty(key)) {
      PushSdk2.logError("nimbus-push", "PushMessageProvider#getQueryParameter, error, key is null.");
      return null;
    }
    String value = uri.getQueryParameter(key);
    PushSdk2.logDebug("nimbus-push",
        "PushMessageProvider#getQueryParameter, " + key + "=" + value + ".");
    return value;
  }

  @Nullable
  @Override
  public String getType(@NonNull Uri uri) {
    initAuthority(PushSdk2.getAppContext());
    // Only the push_messages path has a MIME type, a directory type; every other URI gives null.
    switch (uriMatcher.match(uri)) {
      case TABLE_PUSH_MESSAGE:
        return "vnd.android.cursor.dir/vnd.nimbus.push_message";
    }
    return null;
  }

  /**
   * The platform creates providers before Application.onCreate, so this seeds the AppContext and
   * PushSdk2 contexts when they are still unset. The static helpers above depend on
   * PushSdk2.getAppContext(). It then fixes the authority from this context and hands the context
   * to DatabaseFactory.
   */
  @Override
  public boolean onCreate() {
    // getContext() can be null here, so the SDK's stored context is used as a fallback.
    Context context = getContext();
    if (context == null) {
      context = PushSdk2.getAppContext();
    }

    if (AppContext.getAppContext() == null) {
      AppContext.setAppContext(context.getApplicationContext());
    }
    if (PushSdk2.getAppContext() == null) {
      PushSdk2.setAppContext(context.getApplicationContext());
    }
    PushSdk2.logDebug("nimbus-push", "PushMessageProvider#onCreate.");

    initAuthority(context);

    DatabaseFactory.setContext(context);
    return true;
  }

  @Nullable
  @Override
  public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
      @Nullable String[] selectionArgs, @Nullable String sortOrder) {
    initAuthority(PushSdk2.getAppContext());
    PushSdk2.logDebug("nimbus-push", "PushMessageProvider#query push_messages table. uri:{" + uri + "}");

    String uid = getUid(uri);
    // The database depends on the uid in the URI; when none is available the query gives null
    // instead of a cursor.
    SQLiteDatabase db = DatabaseFactory.getDatabase(uid);
    if (db == null) {
      PushSdk2.logError("nimbus-push", "PushMessageProvider#query push_messages table error, db is null.");
      return null;
    }
    SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
    queryBuilder.setTables("push_messages");
    switch (uriMatcher.match(uri)) {
      case TABLE_PUSH_MESSAGE:
        // Selection, arguments and sort order pass straight through; groupBy, having and limit are
        // always null.
        Cursor cursor =
            queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder, null);
        return cursor;
      default:
        PushSdk2.logError("nimbus-push", "PushMessageProvider#query push_messages table with unknown uri:" + uri);
        return null;
    }
  }

  @Nullable
  @Override
  public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
    initAuthority(PushSdk2.getAppContext());
    PushSdk2.logDebug("nimbus-push",
        "PushMessageProvider#insert push_messages table values[" + values + "], uri:{" + uri + "}");
    String uid = getUid(uri);
    SQLiteDatabase db = DatabaseFactory.getDatabase(uid);
    if (db == null) {
      PushSdk2.logError("nimbus-push", "PushMessageProvider#insert push_messages table error, db is null.");
      return null;
    }
    long rowId = -1;
    switch (uriMatcher.match(uri)) {
      case TABLE_PUSH_MESSAGE:
        boolean isInsertOrReplace = false;
        // The marker key is removed before writing so it is never treated as a column. When true,
        // replace is used, which deletes any row that conflicts on a unique key and then inserts.
        if (values.containsKey("__sql_insert_or_replace__")) {
          isInsertOrReplace = values.getAsBoolean("__sql_insert_or_replace__");
          values.remove("__sql_insert_or_replace__");
        }
        if (isInsertOrReplace) {
          rowId = db.replace("push_messages", null, values);
        } else {
          rowId = db.insert("push_messages", null, values);
        }
        if (rowId > 0) {
          return ContentUris.withAppendedId(uri, rowId);
        }
        break;
      default:
        PushSdk2.logError("nimbus-push", "PushMessageProvider#insert push_messages table with unknown uri:" + uri);
        break;
    }
    return null;
  }

  /**
   * Returns -1 when there is no database or the URI is unknown. Otherwise it returns the
   * insertBatch result, which is either the full row count or 0.
   */
  @Override
  public int bulkInsert(@NonNull Uri uri, @NonNull ContentValues[] values) {
    initAuthority(PushSdk2.getAppContext());
    PushSdk2.logDebug("nimbus-push", "PushMessageProvider#bulkInsert push_messages table, uri:{" + uri + "}");
    String uid = getUid(uri);
    SQLiteDatabase db = DatabaseFactory.getDatabase(uid);
    if (db == null) {
      PushSdk2.logError("nimbus-push", "PushMessageProvider#bulkInsert data into push_messages table error, db is null.");
      return -1;
    }
    int size = -1;
    switch (uriMatcher.match(uri)) {
      case TABLE_PUSH_MESSAGE:
        size = insertBatch(db, values);
        break;
      default:
        PushSdk2.logError("nimbus-push", "PushMessageProvider#bulkInsert push_messages table with unknown uri:" + uri);
        break;
    }
    return size;
  }

  /**
   * Returns -1 when there is no database or the URI is unknown. Otherwise it returns the number of
   * rows db.delete removed.
   */
  @Override
  public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
    initAuthority(PushSdk2.getAppContext());
    PushSdk2.logDebug("nimbus-push", "PushMessageProvider#delete push_messages table, uri:{" + uri + "}");
    String uid = getUid(uri);
    SQLiteDatabase db = DatabaseFactory.getDatabase(uid);
    if (db == null) {
      PushSdk2.logError("nimbus-push", "PushMessageProvider#delete push_messages table error, db is null.");
      return -1;
    }
    int count = -1;
    switch (uriMatcher.match(uri)) {
      case TABLE_PUSH_MESSAGE:
        count = db.delete("push_messages", selection, selectionArgs);
        break;
      default:
        PushSdk2.logError("nimbus-push", "PushMessageProvider#delete push_messages table with unknown uri:" + uri);
        break;
    }
    return count;
  }

  /**
   * Returns -1 when there is no database or the URI is unknown. Otherwise it returns the number of
   * rows changed.
   */
  @Override
  public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
      @Nullable String[] selectionArgs) {
    initAuthority(PushSdk2.getAppContext());
    PushSdk2.logDebug("nimbus-push", "PushMessageProvider#update push_messages table, uri:{" + uri + "}");
    String uid = getUid(uri);
    SQLiteDatabase db = DatabaseFactory.getDatabase(uid);
    if (db == null) {
      PushSdk2.logError("nimbus-push", "PushMessageProvider#update push_messages table error, db is null.");
      return -1;
    }
    int count = -1;
    switch (uriMatcher.match(uri)) {
      case TABLE_PUSH_MESSAGE:
        count = db.update("push_messages", values, selection, selectionArgs);
        break;
      default:
        PushSdk2.logError("nimbus-push", "PushMessageProvider#update push_messages table with unknown uri:" + uri);
        break;
    }

    return count;
  }

  /**
   * All-or-nothing batch: every row is written in one transaction, which is committed only if each
   * row got a positive id. For example, with 5 values of which 4 succeed, rowsAdded is 4 < 5, so
   * the transaction is not marked successful, endTransaction rolls it back, and 0 is returned. The
   * marker key is removed from the caller's ContentValues objects. A null or empty array returns 0
   * without touching db.
   */
  public final int insertBatch(SQLiteDatabase db, ContentValues[] values) {
    initAuthority(PushSdk2.getAppContext());
    int rowsAdded = 0;
    if (values != null && values.length > 0) {
      long stratTime = SystemClock.elapsedRealtime();
      final int count = values.length;
      try {
        db.beginTransaction();
        for (ContentValues contentValues : values) {
          boolean isInsertOrReplace = false;
          if (contentValues.containsKey("__sql_insert_or_replace__")) {
            isInsertOrReplace = contentValues.getAsBoolean("__sql_insert_or_replace__");
            contentValues.remove("__sql_insert_or_replace__");
          }
          long result = -1;
          if (isInsertOrReplace) {
            result = db.replace("push_messages", null, contentValues);
          } else {
            result = db.insert("push_messages", null, contentValues);
          }
          if (result > 0) {
            rowsAdded++;
          }
        }
        // rowsAdded is reset to 0 on this path because the rolled-back rows are not kept.
        if (rowsAdded >= count) {
          PushSdk2.logDebug("nimbus-push", "#insertNewMessages, set transaction successful:" + rowsAdded);
          db.setTransactionSuccessful();
        } else {
          PushSdk2.logError("nimbus-push",
              "PushMessageProvider#insertNewMessages error. count:" + count + ",rowsAdded:"
                  + rowsAdded);
          rowsAdded = 0;
        }
      } catch (Exception e) {
        PushSdk2.logFailure("nimbus-push", "PushMessageProvider#insertNewMessages error");
        PushSdk2.reportError(7, "count:" + count + ", exception:" + e);
        rowsAdded = 0;
      } finally {
        // endTransaction must run whether or not the batch succeeded; without
        // setTransactionSuccessful it rolls back. Its own failure is only logged, so the count is
        // still returned.
        try {
          db.endTransaction();
        } catch (Exception e) {
          PushSdk2.logFailure("nimbus-push", "PushMessageProvider#insertNewMessages error");
        }
      }
      // elapsedRealtime is monotonic, so the logged duration is not skewed by wall-clock changes.
      long endTime = SystemClock.elapsedRealtime();
      PushSdk2.logInfo("nimbus-push", "PushMessageProvider#insertNewMessages use time="
          + (endTime - stratTime) + ", count:" + count + ",rowsAdded:" + rowsAdded);
    } else {
      PushSdk2.logError("nimbus-push", "PushMessageProvider#insertNewMessages, values is empty.");
    }
    return rowsAdded;
  }
}
