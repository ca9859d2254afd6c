/*
 * Keeps process-wide static state about activities: the application, the most recently resumed
 * activity, a foreground flag and a list of created activity class names. init must run first,
 * because it stores the application and registers a lifecycle adapter whose hooks feed the
 * setters. registerCallback does nothing until an application has been stored. The getters only
 * read the static fields.
 */
package crash2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.util.ArrayList;

import app.utils.ActivityLifecycleAdapter;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ActivityTracker {

    public static Application application;

    @SuppressLint("StaticFieldLeak")
    public static Activity currentActivity;

    /**
     * Starts true, so isForeground reports foreground before any adapter hook has run.
     */
    public static boolean foreground = true;


    /**
     * Holds fully qualified class names, one entry per class. For example, if two instances of the
     * same activity class are created and one is destroyed, the name is removed even though the
     * other instance is still alive.
     */
    public static ArrayList<String> activityNames = new ArrayList<>();


    public static boolean setForeground(boolean value) {
        foreground = value;
        return value;
    }


    /**
     * Returns the live list as a raw type, so callers that add or remove entries change
     * activityNames itself.
     */
    public static ArrayList getTrackedActivities() {
        return activityNames;
    }

    public static Activity setCurrentActivity(Activity activity) {
        currentActivity = activity;
        return activity;
    }

    /**
     * With a null app the field is cleared and no callbacks are registered.
     */
    public static void init(Application app) {
        application = app;
        if (application != null) {

            application.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
                @Override
                public void onBackground() {
                    setForeground(false);
                }

                @Override
                public void handleResumed(Activity activity) {
                    setCurrentActivity(activity);
                }


                @Override
                public void handleCreated(Activity activity, Bundle savedInstanceState) {
                    // The contains check keeps each class name at most once.
                    if (!getTrackedActivities().contains(activity.getComponentName().getClassName()))
                        getTrackedActivities().add(activity.getComponentName().getClassName());
                }


                @Override
                public void onForeground() {
                    setForeground(true);
                }

                @Override
                public void handleDestroyed(Activity activity) {
                    if (getTrackedActivities().contains(activity.getComponentName().getClassName()))
                        getTrackedActivities().remove(activity.getComponentName().getClassName());
                }

                @Override
                public void onAllDestroyed() {
                    // Drops the static reference to the last resumed activity, so
                    // getCurrentActivityName falls back to an empty string.
                    setCurrentActivity(null);
                }
            });

        }
    }


    /**
     * Before init, or after init(null), the callback is dropped without any error.
     */
    public static void registerCallback(@NonNull Application.ActivityLifecycleCallbacks callback) {
        if (application != null) {
            application.registerActivityLifecycleCallbacks(callback);
        }
    }

    public static Application getApplication() {
        return application;
    }

    @NonNull
    public static String getCurrentActivityName() {
        // Gives the simple class name, for example "MainActivity", unlike the fully qualified
        // names in activityNames.
        return currentActivity == null ? "" : currentActivity.getClass().getSimpleName();
    }

    public static boolean isForeground() {
        return foreground;
    }

    public static ArrayList<String> getActivityNames() {
        return activityNames;
    }
}
