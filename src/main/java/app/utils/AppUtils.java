/*
 * Keeps process-wide app state in static fields: the Application, the last resumed activity, a
 * background flag, the class names of created activities and a set of crash handlers. init must
 * run first; it stores the Application and registers a lifecycle adapter whose hooks keep those
 * fields current. getApplication falls back to AppContext and throws IllegalStateException when
 * neither yields an Application, and every storage helper goes through it. Boot values are read
 * from the MMKV store "perf_boot", and a value found only in the default SharedPreferences is
 * copied into MMKV on read. installCrashHandler passes each uncaught exception to every registered
 * handler.
 */
package app.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import apm.core.Apm;
import app.util7.AppContext;

import com.tencent.mmkv.MMKVSharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class AppUtils {
    public static Application application;
    public static Activity activity;

    public static boolean inBackground = true;
    public static String bootStoreId = "perf_boot";
    public static String versionCodeKey = "current_vercode";
    /**
     * Backed by a ConcurrentHashMap so handlers can be added while the crash dispatcher iterates;
     * adding the same handler twice keeps one entry.
     */
    public static final Set<Thread.UncaughtExceptionHandler> crashHandlers = Collections.newSetFromMap(new ConcurrentHashMap<Thread.UncaughtExceptionHandler, Boolean>());

    public static boolean setInBackground(boolean value) {
        inBackground = value;
        return inBackground;
    }

    /**
     * A class name is listed once however many instances of it are created, and is removed when
     * any instance of that class is destroyed.
     */
    public static ArrayList<String> activityClassNames = new ArrayList<>();

    public static  ArrayList getActivityClassNames() {
        return activityClassNames;
    }

    public static  Activity setCurrentActivity(Activity value) {
        activity = value;
        return activity;
    }

    public static void setAnalysing(boolean isAnalysing){
        saveAnalysing(isAnalysing);
    }

    public static Set getCrashHandlers() {
        return crashHandlers;
    }

    public static String getCurrentActivityName(){
        // Returns an empty string when no activity has been resumed or after onAllDestroyed
        // cleared it.
        return activity == null ? "" : activity.getClass().getSimpleName();
    }

    public static Activity getCurrentActivity() {
        return activity;
    }


    /**
     * Lookup order: the Application stored by init, then the application context from AppContext,
     * else an exception.
     */
    public static Application getApplication() {

        if (application != null) {
            return application;
        }

        Context context = AppContext.getAppContext();
        // The instanceof check prevents a ClassCastException when the application context is not
        // an Application.
        if (context != null && context.getApplicationContext() instanceof Application) {
                return (Application) context.getApplicationContext();
        }

        throw new IllegalStateException("AppUtils not init");
    }

    public static void init(Application app) {
        application = app;
        app.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {

            @Override public void onBackground() {
                setInBackground(true);
            }

            @Override public void onForeground() {
                setInBackground(false);
            }

            @Override public void handleCreated(Activity activity, Bundle savedInstanceState) {
                if (!getActivityClassNames().contains(activity.getComponentName().getClassName())){

                    getActivityClassNames().add(activity.getComponentName().getClassName());
                }
            }

            @Override public void handleResumed(Activity activity) {
                // Set on resume and not cleared on pause, so it holds the most recently resumed
                // activity.
                setCurrentActivity(activity);
            }

            @Override public void handleDestroyed(Activity activity) {

                if (getActivityClassNames().contains(activity.getComponentName().getClassName())){
                    getActivityClassNames().remove(activity.getComponentName().getClassName());
                }

            }

            @Override
            public void onAllDestroyed() {
                // Runs when an activity is destroyed while none is started; the analysing flag is
                // reset only when the APM settings have analysis disabled.
                setCurrentActivity(null);

                if(!Apm.getApm().getSettings().isAnalyseEnabled()){
                    setAnalysing(false);
                }
            }

        });
    }

    /**
     * Handlers can be added before or after installCrashHandler, because the set is read when the
     * crash happens.
     */
    public static void addCrashHandler(@NonNull Thread.UncaughtExceptionHandler uncaughtExceptionHandler){
        crashHandlers.add(uncaughtExceptionHandler);
    }

    public static void installCrashHandler(){
        UncaughtExceptionUtils.install(new Thread.UncaughtExceptionHandler() {
            @Override public void uncaughtException(@NonNull Thread t, @NonNull Throwable e) {
                // Each handler gets the same thread and throwable, in the set's iteration order.
                for (Thread.UncaughtExceptionHandler handler : (Set<Thread.UncaughtExceptionHandler>) getCrashHandlers()) {
                    handler.uncaughtException(t,e);
                }
            }
        });
    }

    public static void saveAnalysing(boolean isAnalysing) {
        // The result is unused; the call throws IllegalStateException before any storage access
        // when the app is not initialised.
        getAppContext();
        // Uses a store named after the package, separate from the "perf_boot" store used for boot
        // values.
        SharedPreferences sp = MMKVSharedPreferences.mmkvWithID(AppUtils.getAppContext().getPackageName());
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("KEY_IS_ANALYSE",isAnalysing);
        editor.apply();
    }

    /**
     * 保存当前版本号
     *
     * @param verCode 版本号
     */
    public static void saveVersionCode(int verCode) {
        getAppContext();
        MMKVSharedPreferences.mmkvWithID("perf_boot")
                .edit()
                .putInt("current_vercode", verCode)
                .apply();
    }

    /**
     * 返回当前存储版本号，为空则返回0
     */
    public static int getVersionCode() {
        getAppContext();
        // MMKV wins; if only the default preferences hold, say, 5, it returns 5 and writes 5 into
        // "perf_boot" so later reads hit MMKV.
        if (MMKVSharedPreferences.mmkvWithID("perf_boot").contains("current_vercode")) {
            getAppContext();
            return MMKVSharedPreferences.mmkvWithID("perf_boot").getInt("current_vercode", 0);
        } else if (PreferenceManager.getDefaultSharedPreferences(getAppContext()).contains("current_vercode")) {
            int version = PreferenceManager.getDefaultSharedPreferences(getAppContext()).getInt("current_vercode", 0);
            saveVersionCode(version);
            return version;
        } else {
            // 0 when neither store has the key.
            return 0;
        }
    }

    public static boolean hasVersionCode() {
        getAppContext();
        // Checks both stores but copies nothing, unlike getVersionCode.
        return MMKVSharedPreferences.mmkvWithID("perf_boot").contains("current_vercode") || PreferenceManager.getDefaultSharedPreferences(getAppContext()).contains("current_vercode");

    }

    public static ArrayList<String> getActivityClassList() {
        return activityClassNames;
    }

    public static final boolean getBootBoolean(String key, boolean defaultValue) {
        getAppContext();
        // Same lookup and copy-on-read order as getVersionCode, with the caller's default when
        // both stores lack the key.
        if (MMKVSharedPreferences.mmkvWithID("perf_boot").contains(key)) {
            getAppContext();
            return MMKVSharedPreferences.mmkvWithID("perf_boot").getBoolean(key, defaultValue);
        }
        if (PreferenceManager.getDefaultSharedPreferences(getAppContext()).contains(key)) {
            boolean value = PreferenceManager.getDefaultSharedPreferences(getAppContext()).getBoolean(key, defaultValue);
            putBootBoolean(key, value);
            return value;
        }
        return defaultValue;
    }

    public static final void putBootBoolean(String key, boolean value) {
        getAppContext();
        MMKVSharedPreferences.mmkvWithID("perf_boot").edit().putBoolean(key, value).apply();
    }

    public static final void registerLifecycleCallbacks(Application.ActivityLifecycleCallbacks callbacks) {
        getApplication().registerActivityLifecycleCallbacks(callbacks);
    }

    public static final void unregisterLifecycleCallbacks(Application.ActivityLifecycleCallbacks callbacks) {
        getApplication().unregisterActivityLifecycleCallbacks(callbacks);
    }

    public static final boolean isInBackground() {
        return inBackground;
    }

    public static final Context getAppContext() {
        return getApplication().getApplicationContext();
    }

    public static <T> T getSystemService(String serviceName) {
        // Unchecked cast to the caller's type; a mismatched type fails with ClassCastException at
        // the call site.
        return (T) getAppContext().getSystemService(serviceName);
    }
}
