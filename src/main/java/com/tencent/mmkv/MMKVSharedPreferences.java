/*
 * Presents an MMKV store through the Android SharedPreferences and Editor interfaces, with one
 * object acting as both. initialize must run first: it sets the logger and reporter, starts MMKV
 * in a root directory, registers a handler that logs native errors and reports them on a single
 * background thread, and empties the internal demotion store. Instances come from a static cache
 * keyed by store ID, so each ID maps to one shared object whose MMKV is opened lazily in
 * multi-process mode. Reads delegate directly; each put or remove writes immediately under a
 * per-instance lock and, when it succeeds and listeners exist, posts change notifications.
 */
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.GuardedBy;
import androidx.annotation.Nullable;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.util7.EmptyUtils;
import app.util7.NativeLoader2;
import app.util7.ThreadUtils;

public class MMKVSharedPreferences implements SharedPreferences, SharedPreferences.Editor {
    public final static String MMKV_IMPORT_ID = "MMKV_Import";
    public static final String TAG = "MMKV";
    public static final String MMKV_IMPORT_DEMOTION_ID = "MMKV_Demotion";

    /**
     * Set only by initialize, to the given logger or to a DefaultLog when that is null; the
     * registered handler reads it, so it is assigned before the handler is registered.
     */
    public static ILog Log; // not final
    private static final Object sCacheLock = new Object();
    /**
     * One worker thread, so reports run off the native callback thread, one at a time in
     * submission order.
     */
    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(1);

    /**
     * Maps each store ID to its single wrapper; inserts happen only under sCacheLock, while
     * lookups read the concurrent map without it.
     */
    @GuardedBy("sCacheLock")
    private static final ConcurrentHashMap<String, MMKVSharedPreferences> sMMKVCache = new ConcurrentHashMap<>();
    /**
     * Serializes writes through this wrapper; reads, commit and apply do not take it.
     */
    private final Object mLock = new Object();

    /**
     * Null until mmkvWithIDInternal opens the store under this object's monitor.
     */
    private MMKV mMmkv;
    /**
     * A set, so registering the same listener twice keeps one entry; copy-on-write lets a
     * notification loop iterate while listeners are added or removed.
     */
    private final Set<OnSharedPreferenceChangeListener> mListeners = new CopyOnWriteArraySet<>();

    // late init
    private MMKVSharedPreferences() {
    }

    private MMKVSharedPreferences(MMKV mmkv) {
        mMmkv = mmkv;
    }

    public static String initialize(Context context, IReporter reporter, ILog log) {
        // Root is the app's private files directory plus /mmkv_v0, loaded through the same
        // NativeLoader2-based loader as the String overload.
        String rootDir = context.getFilesDir().getAbsolutePath() + "/mmkv_v0";
        return initialize(rootDir, new MMKV.LibLoader() {
            @Override
            public void loadLibrary(String s) {
                NativeLoader2.loadLibrary(s);
            }
        }, reporter, log);
    }

    public static String initialize(String rootDir, IReporter reporter, ILog log) {
        return initialize(rootDir, new MMKV.LibLoader() {
            @Override
            public void loadLibrary(String s) {
                NativeLoader2.loadLibrary(s);
            }
        }, reporter, log);
    }

    /**
     * Order matters: reporter and Log are set before MMKV starts, and the handler is registered
     * before any store is opened, so errors from the first open are already logged and reported.
     * Returns whatever MMKV.initialize returns.
     */
    public static String initialize(String rootDir, MMKV.LibLoader libLoader, IReporter reporter, ILog log) {
        MMKVReporter.sReporter = reporter;
        if (log == null) {
            Log = new DefaultLog();
        } else {
            Log = log;
        }
        String result = MMKV.initialize(rootDir, libLoader);
        MMKV.registerHandler(new MMKVHandler() {
            @Override
            public void onMMKVCRCCheckFail(final String mapID, final int succ) {
                Log.e(TAG, "onMMKVCRCCheckFail:" + mapID + " succ:" + succ);
                // Reporting is queued on sExecutor so the native callback returns without waiting
                // on the reporter.
                sExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        MMKVReporter.reportCRCError(mapID, succ);
                    }
                });
            }

            @Override
            public void onMMKVError(final String mapID, final int code, final String message) {
                Log.e(TAG, "onMMKVError code:" + code + ", msg:" + message);
                sExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        MMKVReporter.reportError(mapID, code, message);
                    }
                });
            }

            @Override
            public boolean wantLogRedirecting() {
                // Returning true routes native log output to mmkvLog below instead of MMKV's own
                // logging.
                return true;
            }

            @Override
            public void mmkvLog(MMKVLogLevel level, String file, int line, String function, String message) {
                switch (level) {
                    case LevelError:
                        Log.e(TAG, "file:" + file + " line:" + line + " function:" + function + " msg:" + message);
                    case LevelDebug:
                        Log.d(TAG, "file:" + file + " line:" + line + " function:" + function + " msg:" + message);
                    case LevelWarning:
                        Log.w(TAG, "file:" + file + " line:" + line + " function:" + function + " msg:" + message);
                    case LevelInfo:
                        Log.i(TAG, "file:" + file + " line:" + line + " function:" + function + " msg:" + message);
                        break;
                    default:
                        break;
                }
                Log.i(TAG, "file:" + file + " line:" + line + " function:" + function + " msg:" + message);
            }

            @Override
            public void onValueClassCastError(String mmapID, @MMKV.Type int expect, @MMKV.Type int actual) {
                String msg = String.format("%s %s can not cast to %s", mmapID, getTypeString(expect), getTypeString(actual));
                // Throws rather than returning a default, so a getter on a key stored with another
                // type fails with a message naming the store and both type names.
                throw new ClassCastException(msg);
            }
        });
        // Opens the reserved demotion store through the internal path, since mmkvWithID would
        // reject its ID, and empties it on every initialize.
        mmkvWithIDInternal(MMKV_IMPORT_DEMOTION_ID).clear().apply();
        return result;
    }

    /**
     * Rejects the two reserved IDs, then opens without an encryption key; for an ID already cached
     * the existing wrapper comes back.
     */
    public static MMKVSharedPreferences mmkvWithID(String mmapID) {
        checkMmapID(mmapID);
        return mmkvWithIDInternal(mmapID, null);
    }

    public static String getRootDir() {
        return MMKV.getRootDir();
    }

    @Override
    public Map<String, ?> getAll() {
        // Reads go straight to MMKV without mLock, passing the caller's default through.
        return mMmkv.getAll();
    }

    @Nullable
    @Override
    public String getString(String key, @Nullable String defValue) {
        return mMmkv.getString(key, defValue);
    }

    @Nullable
    @Override
    public Set<String> getStringSet(String key, @Nullable Set<String> defValues) {
        return mMmkv.getStringSet(key, defValues);
    }

    @Override
    public int getInt(String key, int defValue) {
        return mMmkv.getInt(key, defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        return mMmkv.getLong(key, defValue);
    }

    @Override
    public float getFloat(String key, float defValue) {
        return mMmkv.getFloat(key, defValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return mMmkv.getBoolean(key, defValue);
    }

    @Override
    public boolean contains(String key) {
        return mMmkv.contains(key);
    }

    @Override
    public Editor edit() {
        // The same object serves as editor: each put writes to MMKV at once, so commit and apply
        // only flush and there is no pending batch.
        return this;
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        mListeners.remove(listener);
    }

    private void notifyListeners(final String key) {
        // Calls each listener with this object and the key, deferred through
        // ThreadUtils.postDelayed2 with zero delay instead of being called inline here.
        ThreadUtils.postDelayed2(new Runnable() {
            @Override
            public void run() {
                for (OnSharedPreferenceChangeListener onSharedPreferenceChangeListener : mListeners) {
                    onSharedPreferenceChangeListener.onSharedPreferenceChanged(MMKVSharedPreferences.this, key);
                }
            }
        }, 0L);
    }

    @Override
    public Editor putString(String key, @Nullable String value) {
        synchronized (mLock) {
            // Listeners hear of the key only when encode reports success and at least one is
            // registered; a failed write notifies nobody.
            if (mMmkv.encode(key, value)) {
                if (!EmptyUtils.isEmpty(mListeners)) {
                    notifyListeners(key);
                }
            }
            return this;
        }
    }

    @Override
    public Editor putStringSet(String key, @Nullable Set<String> values) {
        // A null set is ignored: nothing is written or removed and no listener fires.
        if (values == null) {
            return this;
        }
        synchronized (mLock) {
            if (mMmkv.encode(key, values)) {
                if (!EmptyUtils.isEmpty(mListeners)) {
                    notifyListeners(key);
                }
            }
            return this;
        }
    }

    @Override
    public Editor putInt(String key, int value) {
        synchronized (mLock) {
            if (mMmkv.encode(key, value)) {
                if (!EmptyUtils.isEmpty(mListeners)) {
                    notifyListeners(key);
                }
            }
            return this;
        }
    }

    @Override
    public Editor putLong(String key, long value) {
        synchronized (mLock) {
            if (mMmkv.encode(key, value)) {
                if (!EmptyUtils.isEmpty(mListeners)) {
                    notifyListeners(key);
                }
            }
            return this;
        }
    }

    @Override
    public Editor putFloat(String key, float value) {
        synchronized (mLock) {
            if (mMmkv.encode(key, value)) {
                if (!EmptyUtils.isEmpty(mListeners)) {
                    notifyListeners(key);
                }
            }
            return this;
        }
    }

    @Override
    public Editor putBoolean(String key, boolean value) {
        synchronized (mLock) {
            if (mMmkv.encode(key, value)) {
                if (!EmptyUtils.isEmpty(mListeners)) {
                    notifyListeners(key);
                }
            }
            return this;
        }
    }

    @Override
    public Editor remove(String key) {
        synchronized (mLock) {
            // Notifies only when removeValueForKey returns true.
            if (mMmkv.removeValueForKey(key)) {
                if (!EmptyUtils.isEmpty(mListeners)) {
                    notifyListeners(key);
                }
            }
            return this;
        }
    }

    @Override
    public Editor clear() {
        synchronized (mLock) {
            // Empties the whole store under mLock without posting any listener notification.
            mMmkv.clear();
            return this;
        }
    }

    @Override
    public boolean commit() {
        // Writes already sit in MMKV, so commit and apply just delegate; commit returns MMKV's
        // result.
        return mMmkv.commit();
    }

    @Override
    public void apply() {
        mMmkv.apply();
    }

    public static void onExit() {
        MMKV.onExit();
    }

    public MMKV getMMKV() {
        return mMmkv;
    }

    public static MMKVSharedPreferences mmkvWithIDInternal(String mmapID) {
        return mmkvWithIDInternal(mmapID, null);
    }

    /**
     * Double-checked lookup: a cache hit skips sCacheLock; a miss re-reads under it so two racing
     * callers insert one wrapper. The store is then opened under the wrapper's own monitor,
     * keeping the open outside the global lock. cryptKey counts only on the first open: after
     * mmkvWithID("a") opens with no key, mmkvWithIDInternal("a", "k") returns that same instance
     * unchanged.
     */
    public static MMKVSharedPreferences mmkvWithIDInternal(String mmapID, String cryptKey) {
        MMKVSharedPreferences sp = sMMKVCache.get(mmapID);
        if (sp != null) {
            // Another thread may have cached the wrapper but not yet opened it, so the null check
            // repeats under its monitor.
            synchronized (sp) {
                if (sp.mMmkv == null) {
                    sp.mMmkv = MMKV.mmkvWithID(mmapID, MMKV.MULTI_PROCESS_MODE, cryptKey);
                }
                return sp;
            }
        }
        synchronized (sCacheLock) {
            sp = sMMKVCache.get(mmapID);
            if (sp == null) {
                sp = new MMKVSharedPreferences();
                sMMKVCache.put(mmapID, sp);
            }
        }
        synchronized (sp) {
            if (sp.mMmkv == null) {
                sp.mMmkv = MMKV.mmkvWithID(mmapID, MMKV.MULTI_PROCESS_MODE, cryptKey);
            }
        }
        return sp;
    }

    private static void checkMmapID(String mmapID) {
        // These IDs belong to the internal import and demotion stores, so callers of mmkvWithID
        // may not use them.
        if (MMKV_IMPORT_ID.equals(mmapID) || MMKV_IMPORT_DEMOTION_ID.equals(mmapID)) {
            throw new RuntimeException("mmapID " + mmapID + "is used internal, please use another mmapID");
        }
    }

    /**
     * Builds readable type names for the cast error message; any code not listed also yields
     * unknown.
     */
    private static String getTypeString(@MMKV.Type int type) {
        switch (type) {
            case 1:
                return "boolean";
            case 2:
                return "int";
            case 0:
            case 5:
            case 8:
                return "unknown";
            case 6:
                return "String";
            case 7:
                return "String Set";
            case 3:
                return "long";
            case 4:
                return "float";
        }
        return "unknown";
    }
}
