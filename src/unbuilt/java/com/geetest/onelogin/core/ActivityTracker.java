/*
 * Keeps a newest-first list of created activities, capped at 100, and a foreground flag, both
 * updated by lifecycle callbacks that register installs on an Application. Until register runs,
 * the list is null and getTopAliveActivity returns null. getTopAliveActivity scans from the newest
 * entry for the first activity that is not finishing. A started-activity counter and the last
 * configuration-change state keep a rotation from toggling the foreground flag.
 */
package com.geetest.onelogin.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.geetest.onelogin.util.Logger2;

import java.util.LinkedList;

public class ActivityTracker {
    private static volatile ActivityTracker instance = null;
    private LinkedList<Activity> activities = null;
    private boolean inForeground = false;

    private ActivityTracker() {
    }

    /**
     * Double-checked locking; the volatile field makes sure other threads see a fully built
     * instance.
     */
    public static ActivityTracker getInstance() {
        if (instance == null) {
            synchronized (ActivityTracker.class) {
                if (instance == null) {
                    instance = new ActivityTracker();
                }
            }
        }
        return instance;
    }

    public void register(Application application) {
        if (application == null) return;
        activities = new LinkedList<>();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private int startedCount = 0;
            private boolean changingConfigurations = false;

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                // Newest entries go at index 0, so the 101st creation drops the oldest one from
                // the end.
                activities.addFirst(activity);
                if (activities.size() > 100) {
                    activities.removeLast();
                }
                Logger2.log("onActivityCreated activity=" + activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedCount++;
                // Counts as entering the foreground only when the first activity starts after all
                // were stopped, and the last stop was not a configuration change.
                if (startedCount == 1 && !changingConfigurations) {
                    inForeground = true;
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Remembered so that the start of a recreated activity after rotation is not
                // treated as returning to the foreground.
                changingConfigurations = activity.isChangingConfigurations();
                startedCount--;
                if (startedCount == 0) {
                    if (!changingConfigurations) {
                        inForeground = false;
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // An activity already dropped by the 100-entry cap is simply not found here.
                activities.remove(activity);
                Logger2.log("onActivityDestroyed activity=" + activity);
            }
        });

    }

    public Activity getTopAliveActivity() {
        if (activities != null && activities.size() > 0) {
            int index = 0;
            Activity activity = null;
            // Walks from index 0 until a non-finishing activity is found or the list ends; for [A
            // finishing, B alive] it returns B, and if every entry is finishing the last one
            // checked fails the test below and null is returned.
            do {
                activity = activities.get(index);
                Logger2.trace("getTopAliveActivity index=" + index + ", size=" + activities.size() + ", activity=" + activity);
                index++;
            } while (activity.isFinishing() && index < activities.size());

            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }
}
