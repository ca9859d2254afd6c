/*
 * Abstract wrapper that lets subclasses store typed values in a table named by getTableName,
 * backed by either MMKV or multi-process SharedPreferences. Callers pick the backend with spType
 * (0 MMKV, 1 multi-process) and the write mode with submitType (0 apply, 1 commit). put and clear
 * get an editor through getEditor, write, then submit; get reads straight from getPreferences.
 * valueType selects the accessor: 0 int, 1 long, 2 float, 3 String, 4 boolean, 5 string set. The
 * multi-process instance is cached in prefs after first use, while the MMKV instance is requested
 * on every call.
 */
package app.prefs;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mmkv.MMKVSharedPreferences;

import java.util.Set;

import app.log.LogFacade;
import app.util7.AppContext;

import sg.bigo.core.pref.MultiprocessSharedPreferences;

/**
 * 类描述：SharedPreferences存储
 *
 */
public abstract class BasePreferences {
    /**
     * Filled lazily by getMultiProcessPreferences and reused after that; it is public, so code
     * outside this class can also replace it.
     */
    public SharedPreferences prefs;

    public final @Nullable
    SharedPreferences getMmkvPreferences() {
        // Returns null when there is no application context or the table name is empty, so callers
        // must handle a missing store.
        if (AppContext.getAppContext() == null) {
            LogFacade.error(getTag(), "getSharedPreferences[context is null]");
            return null;
        }
        final String tableName = getTableName();
        if (TextUtils.isEmpty(tableName)) {
            LogFacade.error(getTag(), "getSharedPreferences[tableName is null]");
            return null;
        }
        getMode();
        return MMKVSharedPreferences.mmkvWithID(tableName);
    }

    public @NonNull
    SharedPreferences getMultiProcessPreferences() {
        if (AppContext.getAppContext() == null) {
            LogFacade.error(getTag(), "getMultiProcessSharedPreferences[context is null]");
            return null;
        }
        final String tableName = getTableName();
        if (TextUtils.isEmpty(tableName)) {
            LogFacade.error(getTag(), "getMultiProcessSharedPreferences[tableName is null]");
            return null;
        }
        // Once cached, later calls return the same instance even if getTableName would now return
        // a different name.
        if (prefs == null) {
            getMode();
            prefs = MultiprocessSharedPreferences.getPreferences(tableName);
        }
        return prefs;
    }

    public final @Nullable
    SharedPreferences getPreferences(int spType) {
        SharedPreferences sp = null;
        // Any spType other than 0 or 1 falls through to null, which getEditor and get treat as an
        // unavailable store.
        switch (spType) {
            case 0: // MMKV
                sp = getMmkvPreferences();
                break;
            case 1: // multi-process
                sp = getMultiProcessPreferences();
                break;
        }
        return sp;
    }

    public final @Nullable
    SharedPreferences.Editor getEditor(int spType) {
        SharedPreferences sp = getPreferences(spType);
        if (sp == null) {
            LogFacade.error(getTag(), "getEditor[sp is null]");
            return null;
        }
        return sp.edit();
    }

    /**
     * A null editor is logged and ignored; submitType 0 writes asynchronously via apply, 1 writes
     * synchronously via commit, and any other value neither applies nor commits.
     */
    public final void submit(@Nullable SharedPreferences.Editor editor, int submitType) {
        if (editor == null) {
            LogFacade.error(getTag(), "submit[editor is null]");
            return;
        }
        switch (submitType) {
            case 0: // apply
                editor.apply();
                break;
            case 1: // commit
                editor.commit();
                break;
        }
    }

    public abstract String getTag();

    public abstract String getTableName();

    public abstract int getMode();

    /**
     * Writes one value under key; when no editor is available it logs and writes nothing.
     */
    public <T> void put(String key, T value, int valueType, int submitType, int spType) {
        SharedPreferences.Editor editor = getEditor(spType);
        if (editor == null) {
            LogFacade.error(getTag(), "put[editor is null]");
            return;
        }
        switch (valueType) {
            case 0:
                // Any Number is narrowed with intValue, so 3.9 is stored as 3 and a long of 2^32+5
                // becomes 5. A non-number throws before anything is submitted.
                if (value instanceof Number) {
                    int inValue = ((Number) value).intValue();
                    editor.putInt(key, inValue);
                } else {
                    throw new NumberFormatException();
                }
                break;
            case 1:
                if (value instanceof Number) {
                    long longValue = ((Number) value).longValue();
                    editor.putLong(key, longValue);
                } else {
                    throw new NumberFormatException();
                }
                break;
            case 2:
                if (value instanceof Number) {
                    float floatValue = ((Number) value).floatValue();
                    editor.putFloat(key, floatValue);
                } else {
                    throw new NumberFormatException();
                }
                break;
            case 3:
                // Null is accepted; on a standard SharedPreferences editor, putString with null
                // removes the key.
                if (value == null || value instanceof String) {
                    editor.putString(key, (String) value);
                } else {
                    throw new ClassCastException();
                }
                break;
            case 4:
                if (value instanceof Boolean) {
                    boolean booleanValue = (boolean) value;
                    editor.putBoolean(key, booleanValue);
                } else {
                    throw new ClassCastException();
                }
                break;
            case 5:
                if (value == null || value instanceof Set) {
                    // Only the value's Set type is checked, not its element type.
                    editor.putStringSet(key, (Set<String>) value);
                } else {
                    throw new ClassCastException();
                }
                break;
        }
        // An unknown valueType writes nothing but still submits the empty editor.
        submit(editor, submitType);
    }

    /**
     * Returns the stored value boxed as Object, or defValue when the store is unavailable or
     * valueType is unknown. defValue's runtime type must match valueType even if the key exists,
     * or an exception is thrown.
     */
    public <T> Object get(String key, T defValue, int valueType, int spType) {
        SharedPreferences sp = getPreferences(spType);
        if (sp == null) {
            LogFacade.error(getTag(), "get[sp is null]");
            return defValue;
        }
        switch (valueType) {
            case 0: {
                if (defValue instanceof Number) {
                    // The default is narrowed as in put, so a default of 2.7 becomes 2.
                    int i = ((Number) defValue).intValue();
                    return sp.getInt(key, i);
                } else {
                    throw new NumberFormatException();
                }
            }
            case 1:
                if (defValue instanceof Number) {
                    long l = ((Number) defValue).longValue();
                    return sp.getLong(key, l);
                } else {
                    throw new NumberFormatException();
                }
            case 2:
                if (defValue instanceof Number) {
                    float f = ((Number) defValue).floatValue();
                    return sp.getFloat(key, f);
                } else {
                    throw new NumberFormatException();
                }
            case 3:
                if (defValue == null || defValue instanceof String) {
                    return sp.getString(key, (String) defValue);
                }else {
                    throw new ClassCastException();
                }
            case 4:
                if (defValue instanceof Boolean) {
                    boolean b = (boolean) defValue;
                    return sp.getBoolean(key, b);
                } else {
                    throw new ClassCastException();
                }
            case 5:
                if (defValue == null || defValue instanceof Set) {
                    return sp.getStringSet(key, (Set<String>) defValue);
                } else {
                    throw new ClassCastException();
                }
        }
        return defValue;
    }

    /**
     * Clears the MMKV table with apply.
     */
    public void clearAll() {
        clear(0, 0);
    }

    /**
     * Removes every key in the chosen table and submits with the given mode; if no editor is
     * available it only logs.
     */
    public void clear(int submitType, int spType) {
        SharedPreferences.Editor editor = getEditor(spType);
        if (editor == null) {
            LogFacade.error(getTag(), "clear[editor is null]");
            return;
        }
        editor.clear();
        submit(editor, submitType);
    }
}
