package crash2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.RestrictTo;

import java.util.HashSet;
import java.util.Set;

/**
 * Turns per-activity callbacks into foreground and background events by tracking started
 * activities; the lifecycle overrides are final, so subclasses use the hooks below.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {


    /**
     * Reset to true whenever the started set empties, so the next start fires onForegrounded
     * again.
     */
    public boolean firstStart = true;

    /**
     * Holds strong references to started activities until they stop.
     */
    public Set<Activity> startedActivities = new HashSet<>();

    @Override
    public final void onActivityStarted(Activity activity) {
        onBeforeStart();
        startedActivities.add(activity);

        if (firstStart) {
            firstStart = false;
            onForegrounded();
        }
    }

    /**
     * Alternative to {@link ActivityLifecycleCallbacks#onActivityStarted(Activity)}. This is called whenever
     * an {@link Activity} has postStarted, regardless of whether it is the first one or not. Optional.
     */
    public void onBeforeStart() {

    }

    @Override
    public final void onActivityPaused(Activity activity) {
        onPause(activity);
    }

    /**
     * Alternative to {@link ActivityLifecycleCallbacks#onActivityPaused(Activity)}. Optional.
     */
    public void onPause(Activity activity) {

    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        onSaveState();
    }

    /**
     * Alternative to {@link ActivityLifecycleCallbacks#onActivitySaveInstanceState(Activity, Bundle)}.
     * Optional.
     */
    public void onSaveState() {

    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        onCreate(activity, savedInstanceState);
    }

    /**
     * Alternative to {@link ActivityLifecycleCallbacks#onActivityCreated(Activity, Bundle)}. Optional.
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public final void onActivityResumed(Activity activity) {
        onResume(activity);
    }

    /**
     * Alternative to {@link ActivityLifecycleCallbacks#onActivityResumed(Activity)}. Optional.
     */
    public void onResume(Activity activity) {

    }

    @Override
    public final void onActivityStopped(Activity activity) {
        // A stop with no matching start still leaves the set empty, so onBackgrounded can fire
        // without a prior onForegrounded.
        onAfterStop();
        startedActivities.remove(activity);

        if (startedActivities.size() == 0) {
            firstStart = true;
            onBackgrounded();
        }
    }

    /**
     * Alternative to {@link ActivityLifecycleCallbacks#onActivityStopped(Activity)}. This is called whenever
     * an {@link Activity} has poststop, regardless of whether it is the last one or not. Optional.
     */
    public void onAfterStop() {

    }

    /**
     * Alternative method, called when the first {@link Activity} starts. Optional.
     */
    public void onForegrounded() {

    }

    /**
     * Alternative method, called when the last started {@link Activity} stops. Optional.
     */
    public void onBackgrounded() {

    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        onDestroy(activity);

        // Fires on every destroy while nothing is started, so it may run several times.
        if (startedActivities.size() == 0) {
            onAllDestroyed();
        }
    }

    /**
     * Alternative to {@link ActivityLifecycleCallbacks#onActivityDestroyed(Activity)}. Optional.
     */
    public void onDestroy(Activity activity) {

    }

    /**
     * Alternative method, called when an {@link Activity} is destroyed while none is started. Optional.
     */
    public void onAllDestroyed() {

    }
}
