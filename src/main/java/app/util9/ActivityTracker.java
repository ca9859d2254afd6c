/*
 * Keeps a process-wide list of live activities and a foreground flag, both updated by lifecycle
 * callbacks that register installs on the application. The list is null until register runs, so
 * finishAll does nothing before then.
 */
package app.util9;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.LinkedList;

/**
 * 管理Activity生命周期
 */
public class ActivityTracker {

    public static final ActivityTracker instance = new ActivityTracker();

    /**
     * Newest activity first, capped at 100 entries.
     */
    public LinkedList<Activity> activities = null;
    public boolean foreground = false;

    public static ActivityTracker getInstance() {
        return instance;
    }

    public void register(Application application) {
        activities = new LinkedList<>();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            // Counts activities started but not yet stopped.
            public int activityCount = 0;
            // Holds the result from the most recent stop only, so a rotation's stop and the
            // restart after it leave foreground unchanged.
            public boolean changingConfigurations = false;

            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.addFirst(activity);
                // The 101st created activity evicts the oldest entry, which finishAll then no
                // longer reaches.
                if(activities.size() > 100) {
                    activities.removeLast();
                }
            }

            @Override public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override public void onActivityPaused(Activity activity) {
            }

            @Override public void onActivityResumed(Activity activity) {
            }

            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override public void onActivityStarted(Activity activity) {
                // Example: one activity rotating stops with count 1 to 0 and
                // changingConfigurations true, so foreground stays true; its restart takes 0 to 1
                // with the flag still true, so nothing changes.
                if(++activityCount == 1 && !changingConfigurations) {
                    foreground = true;
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                changingConfigurations = activity.isChangingConfigurations();
                if(--activityCount == 0 && !changingConfigurations) {
                    foreground = false;
                }
            }
        });
    }

    public void finishAll() {
        if(activities != null) {
            for (Activity activity:activities) {
                activity.finish();
            }
            // Destroy callbacks arriving after finish then find nothing to remove.
            activities.clear();
        }
    }

    public boolean isForeground() {
        return foreground;
    }
}
