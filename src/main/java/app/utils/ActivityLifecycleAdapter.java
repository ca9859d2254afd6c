/*
 * Routes each Android activity lifecycle callback to an overridable hook and counts started
 * activities to report foreground and background switches. A start adds the activity to the set
 * and calls onForeground only when the flag says the app was in the background. A stop removes it
 * and, once the set is empty, sets the flag and calls onBackground. The framework callbacks are
 * final, so subclasses change behaviour only through the hooks, and each hook runs before the set
 * is updated.
 */
package app.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.RestrictTo;

import java.util.HashSet;
import java.util.Set;

/**
 * {@link Application.ActivityLifecycleCallbacks} 适配器，
 * 按已启动的 Activity 数量回调前后台切换。
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ActivityLifecycleAdapter implements Application.ActivityLifecycleCallbacks {

    /**
     * Keyed by activity instance, so a repeated start of the same instance counts once.
     */
    public Set<Activity> startedActivities = new HashSet<>();
    /**
     * Starts true so the very first started activity triggers onForeground.
     */
    public boolean inBackground = true;
    @Override public final void onActivityPaused(Activity activity) {
        handlePaused(activity);
    }

    @Override public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        handleSaveState();
    }

    @Override public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        handleCreated(activity, savedInstanceState);
    }

    @Override public final void onActivityResumed(Activity activity) {
        handleResumed(activity);
    }

    @Override public final void onActivityStopped(Activity activity) {
        handleStopped(activity);
        startedActivities.remove(activity);
        // The set is checked after the removal, so stopping the last started activity (size 1 to
        // 0) is what reports background.
        if (startedActivities.size() == 0) {
            inBackground = true;
            onBackground();
        }
    }

    @Override public final void onActivityStarted(Activity activity) {
        handleStarted(activity);
        startedActivities.add(activity);
        if (inBackground) {
            inBackground = false;
            onForeground();
        }
    }

    @Override public final void onActivityDestroyed(Activity activity) {
        handleDestroyed(activity);
        // Only the started set is consulted, so this fires for a destroy that happens while no
        // activity is started.
        if (startedActivities.size() == 0) {
            onAllDestroyed();
        }
    }

    public void handleCreated(Activity activity, Bundle savedInstanceState) {

    }

    public void onAllDestroyed() {

    }

    public void handleDestroyed(Activity activity) {

    }

    public void handleResumed(Activity activity) {

    }

    public void handlePaused(Activity activity) {

    }

    public void handleSaveState() {

    }

    public void handleStarted(Activity activity) {

    }

    public void handleStopped(
            Activity activity
    ) {

    }

    public void onForeground() {
    }

    public void onBackground() {
    }
}
