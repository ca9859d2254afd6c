/*
 * Keeps process-wide state in static fields: the Application, a fallback Context, the live
 * activities, the most recently created activity, a foreground flag and three build flags. init
 * registers a lifecycle listener that appends each created activity to the list and removes it
 * when destroyed. The listener also clears lastActivity when the adapter reports all activities
 * destroyed, and flips the foreground flag. getAppContext prefers the Application from init and
 * falls back to the Context from setAppContext, so one of them must be set before any helper that
 * calls it.
 */
package app.util7;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import app.utils.ActivityLifecycleAdapter;

/**
 * 全局Context
 *
 */
public final class AppContext {

    /**
     * Fallback that getAppContext returns only while application is null.
     */
    public static Context appContext;

    public static Context application;

    public static Activity lastActivity;

    public static boolean release = true;

    public static boolean alpha = false;

    public static boolean debugMode = false;

    public static boolean foreground = true;
    /**
     * Activities in creation order, so the last element is the newest one still alive; the
     * accesses in this class synchronize on the list itself.
     */
    public static final List<Activity> activities = new ArrayList<>();

    public static Activity setLastActivity(Activity activity) {
        lastActivity = activity;
        return activity;
    }

    public static List getActivities() {
        return activities;
    }

    public static boolean setForeground(boolean foreground) {
        AppContext.foreground = foreground;
        return foreground;
    }

    public static void init(Application application) {
        AppContext.application = application;
        // Call init once: a second call registers a second listener, and each created activity is
        // then added to the list twice.
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
            @Override
            public void handleCreated(Activity activity, android.os.Bundle savedInstanceState) {
                AppContext.setLastActivity(activity);
                synchronized (AppContext.getActivities()) {
                    AppContext.getActivities().add(activity);
                }
            }

            @Override
            public void handleDestroyed(Activity activity) {
                synchronized (AppContext.getActivities()) {
                    AppContext.getActivities().remove(activity);
                }
            }

            @Override
            public void onAllDestroyed() {
                AppContext.setLastActivity(null);
            }

            @Override
            public void onBackground() {
                AppContext.setForeground(false);
            }

            @Override
            public void onForeground() {
                AppContext.setForeground(true);
            }
        });
    }

    /**
     * Forwards to the Application stored by init; before init the callback is dropped silently, or
     * an IllegalStateException is thrown in debug mode.
     */
    public static final void registerLifecycleCallback(
            @NonNull Application.ActivityLifecycleCallbacks callback) {
        Context context = AppContext.application;
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(callback);
        } else if (debugMode) {
            throw new IllegalStateException("Application Context is null!!!");
        }
    }

    @Nullable
    public static final Activity getTopActivity() {
        // Example: with activities [A, B] this returns B; with an empty list it returns
        // lastActivity, which is null after onAllDestroyed.
        Activity activity = null;
        List<Activity> mActivities = activities;
        synchronized (mActivities) {
            if (!mActivities.isEmpty()) {
                activity = mActivities.get(mActivities.size() - 1);
            }
        }
        if (activity == null) {
            activity = lastActivity;
        }
        return activity;
    }

    public static final boolean isForeground() {
        return foreground;
    }

    /** The name many callers use for {@link #getAppContext()}. */
    public static Context getContext() {
        return getAppContext();
    }

    public static final Context getAppContext() {
        Context context = application;
        return context == null ? appContext : context;
    }

    public static boolean isRelease() {
        return release;
    }

    public static boolean isAlpha() {
        return alpha;
    }

    public static final boolean isDebugMode() {
        return debugMode;
    }

    /**
     * The cast is unchecked, so asking for the wrong type fails with ClassCastException at the
     * caller's assignment, not here.
     */
    public static <T> T getSystemService(String name) {
        //noinspection unchecked
        return (T) getAppContext().getSystemService(name);
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static void setRelease(boolean release) {
        AppContext.release = release;
    }

    public static void setAlpha(boolean alpha) {
        AppContext.alpha = alpha;
    }

    public static void setDebugMode(boolean debugMode) {
        AppContext.debugMode = debugMode;
    }
}
