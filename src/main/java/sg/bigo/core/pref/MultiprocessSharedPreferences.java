package sg.bigo.core.pref;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.tencent.mmkv.MMKVSharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.util7.AppInfoUtils;
import app.util7.EmptyUtils;

/**
 * ContentProvider that supports multiprocess shared preferences.
 */
public class MultiprocessSharedPreferences extends ContentProvider
{
    /** Debugging tag which is applied to this file. */
    private static final String          TAG                   = "MultiProcessSP";
    /**
     * Built from the package name when the class is initialized, so every URI and matcher pattern
     * below depends on it.
     */
    public static final String           authority             = AppInfoUtils.getPackageName() + ".provider2.MultiprocessSharedPreferences";
    @VisibleForTesting
    public static final Uri              contentUri            = Uri.parse("content://" + authority);
    public static final String           authorityName         = authority;

    public Map<String, Object>           cache                 = new ConcurrentHashMap<>();

    // URI Matcher
    private static final int             URI_MATCH_GETALL      = 1;
    private static final int             URI_MATCH_GETSTRING    = 2;
    private static final int             URI_MATCH_GETINT      = 3;
    private static final int             URI_MATCH_GETLONG      = 4;
    private static final int             URI_MATCH_GETFLOAT    = 5;
    private static final int             URI_MATCH_GETBOOLEAN  = 6;
    private static final int             URI_MATCH_CONTAINS    = 7;
    private static final int             URI_MATCH_APPLY       = 8;
    private static final int             URI_MATCH_COMMIT      = 9;
    private static final int             URI_MATCH_GETSTRINGSET = 10;

    public Context                       context;
    public UriMatcher                    uriMatcher;

    /**
     * Recorded by the no-arg constructor, which is the one the system uses to create the provider.
     * Until that constructor has run in a process, the value is 0.
     */
    public static int mainPid;
    public final boolean isMainProcess;
    public static final Object instanceLock = new Object();
    public static final Object editLock=new Object();

    public final int pid;

    /**
     * Content provider initialize.
     */
    public MultiprocessSharedPreferences(){
        mainPid=android.os.Process.myPid();
        isMainProcess=true;
        this.pid=mainPid;

        Log.i(TAG,"Content Provider initialized:"+mainPid);
    }

    @VisibleForTesting
    public MultiprocessSharedPreferences(int pid){
        // Compares the given pid with mainPid. If the provider has not been constructed yet,
        // mainPid is 0 and the result is false, because real pids are never 0.
        this.isMainProcess=(pid==mainPid);
        this.pid=pid;
        if(isMainProcess)
            Log.i(TAG,"main process instance:"+pid);
        else
            Log.i(TAG,"non-main process instance:"+pid);

    }

    public static SharedPreferences getPreferences(String prefId){
        return openPreferences(prefId);
    }



    /**
     * getInstance forces InstanceHolder to initialize, which the JVM does once per process and
     * safely across threads. The returned preferences are MMKV's own and are not routed through
     * this provider.
     */
    public static SharedPreferences openPreferences(String prefId){
        // Makes sure the process-wide instance exists.
        getInstance();
        return MMKVSharedPreferences.mmkvWithID(prefId);
    }
    public static class InstanceHolder{
        public static final MultiprocessSharedPreferences INSTANCE =new MultiprocessSharedPreferences(android.os.Process.myPid());

        public static MultiprocessSharedPreferences getInstance(){
            return INSTANCE;
        }
    }

    public static MultiprocessSharedPreferences getInstance(){
        return InstanceHolder.getInstance();
    }

    @Override
    public boolean onCreate() {
        // Setup URI matcher
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(authority, "*/getAll", URI_MATCH_GETALL);
        uriMatcher.addURI(authority, "*/getString", URI_MATCH_GETSTRING);
        uriMatcher.addURI(authority, "*/getInt", URI_MATCH_GETINT);
        uriMatcher.addURI(authority, "*/getLong", URI_MATCH_GETLONG);
        uriMatcher.addURI(authority, "*/getFloat", URI_MATCH_GETFLOAT);
        uriMatcher.addURI(authority, "*/getBoolean", URI_MATCH_GETBOOLEAN);
        uriMatcher.addURI(authority, "*/contains", URI_MATCH_CONTAINS);
        uriMatcher.addURI(authority, "*/apply", URI_MATCH_APPLY);
        uriMatcher.addURI(authority, "*/commit", URI_MATCH_COMMIT);
        uriMatcher.addURI(authority, "*/getStringSet", URI_MATCH_GETSTRINGSET);

        // Get the context
        context = getContext();
        return true;
    }

    /*
     * Returns the requested value of the preferences named by the first path segment
     * in the extras of the cursor, under "value"; selectionArgs[0] holds the key.
     */
    @Override
    @Nullable
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {

        String name = uri.getPathSegments().get(0);

        if (TextUtils.isEmpty(name)) {
            Log.w(TAG, "name is empty.");

            return null;
        }

        // The key is null when selectionArgs is null or empty, and every read below then leaves
        // the bundle without "value".
        String key = getKey(selectionArgs);

        SharedPreferences pref = null;

        pref = getSystemPreferences(context, name);

        if (pref == null) {
            Log.w(TAG, "can not get system shared preferences.");
            return null;
        }

        BundleCursor bc = new BundleCursor();
        Cursor cursor = bc;

        try {
            // Get matching code.
            switch (uriMatcher.match(uri)) {

                case URI_MATCH_GETSTRING:
                    // Checking contains first leaves "value" absent for a missing key, so the
                    // caller can tell an absent key from a stored default such as 0 or false.
                    if (null != key&&pref.contains(key))
                        bc.getBundle().putString("value", pref.getString(key, null));
                    break;
                case URI_MATCH_GETINT:
                    if (null != key&&pref.contains(key))
                        bc.getBundle().putInt("value", pref.getInt(key, 0));
                    break;
                case URI_MATCH_GETLONG:
                    if (null != key&&pref.contains(key))
                        bc.getBundle().putLong("value", pref.getLong(key, 0L));
                    break;
                case URI_MATCH_GETFLOAT:
                    if (null != key&&pref.contains(key))
                        bc.getBundle().putFloat("value", pref.getFloat(key, 0.0F));
                    break;
                case URI_MATCH_GETBOOLEAN:
                    if (null != key&&pref.contains(key))
                        bc.getBundle().putBoolean("value", pref.getBoolean(key, false));
                    break;
                case URI_MATCH_CONTAINS:
                    if (null != key)
                        bc.getBundle().putBoolean("value", pref.contains(key));
                    break;
                case URI_MATCH_GETSTRINGSET:
                    if (null != key&&pref.contains(key)){
                        Set<String> set = pref.getStringSet(key,null);
                        Set<String> stringSet = null;
                        // A Bundle needs a Serializable value, so a set of any other type is
                        // copied into a HashSet; a null set is stored as null.
                        if (set instanceof HashSet<?>) {
                            stringSet = (HashSet<String>) set;
                        } else if (set != null) {
                            stringSet = new HashSet<String>(set);
                        }
                        bc.getBundle().putSerializable("value", (HashSet<String>) stringSet);
                    }
                    break;


                case URI_MATCH_GETALL:
                    Map<String, ?> map = pref.getAll();
                    HashMap<String, ?> hashMap = null;
                    // Converted to HashMap for the same Serializable reason as the string set.
                    if (map instanceof HashMap<?, ?>) {
                        hashMap = (HashMap<String, ?>) map;
                    } else if (map != null) {
                        hashMap = new HashMap<String, Object>(map);
                    }
                    bc.getBundle().putSerializable("value", hashMap);
                    break;

                default:
                    // This exception is thrown inside the try, so an unknown operation is only
                    // logged, and the caller gets a cursor whose extras are empty.
                    throw new IllegalArgumentException("At query, This is Unknown Uri：" + uri + ", " + "AUTHORITY = " + authority);
            }
        } catch (Exception e) {
            Log.e(TAG, "catch any exceptions.", e);
        }

        // Exceptions are caught and logged, and the cursor is returned even then, with whatever
        // the bundle held when the failure happened.
        return cursor;
    }

    @Override
    @Nullable
    public String getType(@NonNull Uri uri) {
        // Only query and update are supported; getType, insert and delete all throw
        // UnsupportedOperationException.
        throw new UnsupportedOperationException("Content provider for shared preference does not support getType()");
    }

    @Override
    @Nullable
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        throw new UnsupportedOperationException("Content provider for shared preference does not support insert()");
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        throw new UnsupportedOperationException("Content provider for shared preference does not support delete()");
    }

    /*
     * Applies or commits the given values to the preferences named by the first path segment,
     * depending on whether the uri ends with "apply" or "commit";
     * selectionArgs[0] holds the clear flag <code>("true" or "false")</code>.
     */
    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {

        String name = uri.getPathSegments().get(0);

        if (TextUtils.isEmpty(name)) {
            Log.w(TAG, "name is empty.");
            return 0;
        }

        // selectionArgs[0] is parsed with Boolean.parseBoolean, so "true" in any letter case means
        // clear, and any other text means false.
        boolean clear = isClearRequested(selectionArgs);

        // A request with neither a clear nor any values changes nothing and reports 0 rows.
        if(!clear&&(values == null || values.size() == 0)) {
            // no values to put and no clear requested
            Log.w(TAG, "no values or clear update.");
            return 0;
        }

        SharedPreferences pref = null;
        pref = getSystemPreferences(context, name);
        if (pref == null) {
            Log.w(TAG, "can not get system shared preferences.");
            return 0;
        }

        int ret = 0;

        switch (uriMatcher.match(uri)) {

            case URI_MATCH_APPLY:
                boolean applyResult = applyChanges(pref, clear, false, values == null ? null : values.valueSet());

                // The 1 or 0 stands in for a row count: 1 means applyChanges reported success.
                ret = (applyResult ? 1 : 0);
                break;
            case URI_MATCH_COMMIT:
                boolean commitResult = applyChanges(pref, clear, true, values == null ? null : values.valueSet());

                ret = (commitResult ? 1 : 0);
                break;
            default:
                // Thrown outside any try, so unlike in query, an unknown operation here reaches
                // the caller.
                throw new IllegalArgumentException("At update, This is unknown Uri：" + uri + ", " + "AUTHORITY = " + authority);
        }

        return ret;
    }

    @Nullable
    public static SharedPreferences getSystemPreferences(Context context, String name) {
        // context is only checked for null; the preferences themselves come from MMKV by name.
        if (context == null || TextUtils.isEmpty(name)) {

            return null;
        }

        return MMKVSharedPreferences.mmkvWithID(name);
    }

    /**
     * @param selectionArgs Selection arguments of the query.
     * @return The key string, or null if there is none.
     */
    @Nullable
    public static String getKey(String[] selectionArgs) {
        String key = null;

        if (selectionArgs != null && selectionArgs.length > 0) {
            key = selectionArgs[0];
        }

        return key;
    }

    /**
     * @param selectionArgs Selection arguments of the update.
     * @return The clear flag.
     */
    public static boolean isClearRequested(String[] selectionArgs) {
        if (selectionArgs != null && selectionArgs.length > 0) {
            return Boolean.parseBoolean(selectionArgs[0]);
        }

        return false;
    }

    /**
     * Commit the changes from the editor to the given preferences.
     * @param pref      The SharedPreferences to commit the values to.
     * @param clear     Whether all values are cleared first.
     * @param committed Whether to commit instead of apply.
     * @param valueSet  Values to write; an Editor or null value removes the key.
     * @return {@code true} if operation succeeded.
     */
    @VisibleForTesting
    public static boolean applyChanges(SharedPreferences pref, boolean clear, boolean committed, Set<Map.Entry<String, Object>> valueSet) {
        // Nothing to do if the preference is invalid.
        if (pref == null) {
            return false;
        }

        // Returns false rather than opening an editor when there is nothing to write, the same
        // rule update applies before it gets here.
        if (!clear && EmptyUtils.isEmpty(valueSet)) {
            return false;
        }

        SharedPreferences.Editor e = pref.edit();

        // Clear all flag is set.
        if (clear) {
            // The clear goes into the same editor as the puts below, so both are written together
            // by one apply or commit.
            e.clear();
        }

        if (!EmptyUtils.isEmpty(valueSet)) {
            for (Map.Entry<String, Object> entry : valueSet) {
                String k = entry.getKey();
                Object v = entry.getValue();

                // The editor class marks a removal by storing itself as the value, so both that
                // marker and a null value remove the key.
                if (v instanceof SharedPreferences.Editor || v == null) {

                    // Editor itself is added to the hash map of values,
                    // so skip the Editor value field.
                    // If the value is null, remove the value according to the Android API documentation.
                    e.remove(k);

                } else if (v instanceof String) {
                    e.putString(k, (String) v);
                } else if (v instanceof Integer) {
                    e.putInt(k, ((Integer) v).intValue());
                } else if (v instanceof Long) {
                    e.putLong(k, ((Long) v).longValue());
                } else if (v instanceof Float) {
                    e.putFloat(k, ((Float) v).floatValue());
                } else if (v instanceof Boolean) {
                    e.putBoolean(k, ((Boolean) v).booleanValue());
                } else if (v instanceof byte[]) {
                    e.putStringSet(k, new ParcelStringSet((byte[])v).getStringSet());
                } else if (v instanceof Set<?>) {
                    // The set is passed on as-is; its elements are assumed to be strings and are
                    // not checked.
                    e.putStringSet(k, (Set<String>) v);
                }
            }
        }

        if (committed) {
            return e.commit();
        }
        // apply gives no result, so this path reports true whether or not the write later
        // succeeds.
        e.apply();
        return true;
    }
    /**
     * Class for getStringSet() serialization.
     */
    public static class ParcelStringSet {
        public final Set<String> strings;

        public ParcelStringSet(byte[] bytes) {
            // Empty or null input leaves strings null without touching a Parcel.
            if (bytes == null || bytes.length == 0) {
                strings = null;
                return;
            }

            Parcel p = Parcel.obtain();
            Set<String> set=null;
            try {
                p.unmarshall(bytes, 0, bytes.length);
                p.setDataPosition(0);

                // Duplicates collapse in the HashSet; for example, the list "a", "a", "b" becomes
                // a set of two.
                ArrayList<String> values = new ArrayList<String>();
                p.readStringList(values);

                    set = new HashSet<String>(values);

            } catch (Throwable t) {
                Log.e(TAG, "catch throwable.", t);
            }finally {
                // The Parcel is recycled in every case, including when unmarshalling throws; after
                // a failure, strings stays null.
                p.recycle();
            }
            strings=set;

        }

        @Nullable
        public final Set<String> getStringSet() {
            return strings;
        }
    }

    /**
     * Bundle cursor return values in the bundle
     */
    public static final class BundleCursor extends MatrixCursor {

        public Bundle extras;
        public BundleCursor()
        {
            // Zero columns and zero rows: the data travels only in the extras bundle.
            super(new String[]{},0);
            extras = new Bundle();
        }

        public final Bundle getBundle()
        {
            return extras;
        }

        @Override
        public Bundle getExtras()
        {
            return extras;
        }

        @Override
        public Bundle respond(Bundle extras)
        {
            // Replaces the extras with the bundle passed in and echoes it back, so later getExtras
            // calls see that bundle.
            this.extras = extras;
            return extras;
        }
    }

}
