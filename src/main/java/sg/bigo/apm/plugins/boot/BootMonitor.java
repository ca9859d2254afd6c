/*
 * Measures app start-up by watching main-looper messages and the Activity and Fragment lifecycles
 * until a configured target screen first draws. The log listener decides once whether the process
 * started for an Activity and then unregisters itself. The lifecycle listener records page events
 * into bootStat and walks the BootPath list to find a target, then pre-draw listeners and a
 * BootTagView timestamp its rendering. The first end condition sets the static
 * BootStat.sBootCompleted flag, but only the draw and background endings call reportBoot, which
 * finalizes, dispatches and replaces bootStat. The static flags sourceResolved, targetReached and
 * targetActivity are shared by every instance.
 */
package sg.bigo.apm.plugins.boot;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.boot.BootPath;

import java.util.List;

import app.utils.ActivityLifecycleAdapter;
import app.utils.AppUtils;
import app.utils.LoopLoggingUtils;
import app.utils.ProcessUtils;

import plugin.Plugin;

import apm.core.Apm;

public abstract class BootMonitor extends Plugin {

    /**
     * Copied from config.getDelay() and used by reportBoot as the cold-boot base that BootStat.end
     * subtracts from t0, t1 and t2.
     */
    public final long startTime;
    public final List<BootPath> paths;
    /**
     * Replaced by a new instance after each report, so callbacks always write into the stat that
     * has not been dispatched yet.
     */
    public BootStat bootStat = new BootStat();

    /**
     * Set by whichever runs first: the log listener on a matching ActivityThread message, or
     * handleStarted on the first Activity start.
     */
    public static boolean sourceResolved = false;
    public static boolean targetReached = false;
    public static String targetActivity;

    @NonNull
    public final BootConfig config;

    /**
     * Every looper message is appended to bootStat while the listener stays registered, including
     * messages after the source is resolved if removal is delayed.
     */
    public LoopLoggingUtils.MessageListener logListener = new LoopLoggingUtils.MessageListener() {
        @Override
        public void onMessage(@NonNull String msg) {
            if (!Apm.getApm().getSettings().isRelease()) {
                Log.i("BootMonitor", "process:" + ProcessUtils.getProcessName() + ",msg:" + msg);
            }
            bootStat.appendMessage(msg);
            // Only dispatch messages that mention ActivityThread and contain ">>" are used to
            // classify the boot, and only until the source is resolved.
            if (!sourceResolved && !TextUtils.isEmpty(msg) && msg.contains("android.app.ActivityThread") && msg.contains(">>")) {
                // On API 27 and below, messages containing ": 140" or ": 118" are skipped without
                // resolving, so the listener keeps waiting for a later ActivityThread message.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1 && (msg.contains(": 140") || msg.contains(": 118"))) {
                    return;
                }
                // && binds tighter than ||, so this reads as (API ≤ 27 and ": 100") or (API > 27
                // and ": 159"); any other ActivityThread message marks a non-Activity start.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1 && msg.contains(": 100") || Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1 && msg.contains(": 159")) {
                    Log.i("BootMonitor", "boot from Activity");
                    BootStat.sIsColdBoot = true;
                    BootStat.isLaunchedFromActivity = true;
                } else {
                    Log.i("BootMonitor", "boot from others");
                    BootStat.sIsColdBoot = false;
                    BootStat.isLaunchedFromActivity = false;
                }

                getReporter();
                // Marking the source resolved here also stops handleStarted from removing the
                // listener a second time.
                sourceResolved = true;
                LoopLoggingUtils.removeListener(this);
            }
        }
    };

    public static Reporter getReporter() {
        return null;
    }

    public BootMonitor(@NonNull BootConfig config) {
        this.config = config;
        startTime = config.getDelay();
        paths = config.getPaths();
    }

    @Override
    public boolean isSupported(Context context) {
        // Once boot has completed, no listeners are registered, so a later plugin check records
        // nothing.
        if (BootStat.sBootCompleted) {
            return false;
        }

        // Registration is a side effect of this support check, so both listeners are added each
        // time it returns true.
        if (config.isAppBoot()) {
            LoopLoggingUtils.addListener(logListener);
            AppUtils.registerLifecycleCallbacks(lifecycleListener);
            return true;
        }

        return false;
    }

    @Override
    public void execute() {
    }

    /**
     * Drives the path matching and the end conditions; all callbacks except handleCreated stop
     * appending pages once sBootCompleted is set.
     */
    public ActivityLifecycleAdapter lifecycleListener = new ActivityLifecycleAdapter() {

        public boolean matched = false; //Ensuring that at least one path match
        public boolean firstActivitySet = false;

        @Override
        public void handleCreated(Activity activity, Bundle savedInstanceState) {
            // After a target is reached, new Activities are neither recorded nor matched, which
            // keeps the first target's draw timing.
            if (targetReached) {
                return;
            }
            bootStat.appendPage(activity.getClass().getSimpleName(), "c");

            // The first created Activity's name is kept; BootStat.toMap reports is_bg from whether
            // it stayed null.
            if (!firstActivitySet) {
                firstActivitySet = true;
                bootStat.firstActivity = activity.getClass().getSimpleName();
            }

            // Each path gets the same Activity class, and every path that reports isTarget() calls
            // attachActivityDraw, so several target paths attach several draw listeners.
            for (BootPath path: paths) {
                    /* Check whether the created Activity matches this path */
                matched |= path.matchesActivity(activity.getClass());

                    /* If the target is reached, stop interception
                        and start to monitor the duration of the rendering of this activity */
                if (path.isTarget()) {
                    targetReached = true;
                    targetActivity = activity.toString();
                    attachActivityDraw(activity);
                } else if (path.isFragmentBased()) {
                    // Fragment-based paths wait for a Fragment view through
                    // registerFragmentCallbacks, but a plain Activity has no support fragments, so
                    // it becomes the target itself.
                    if (activity instanceof FragmentActivity) {
                        registerFragmentCallbacks(activity);
                    } else {

                        /* Not a FragmentActivity: monitor the rendering of this activity directly */
                        targetReached = true;
                        targetActivity = activity.toString();
                        attachActivityDraw(activity);
                    }
                }
            }

            /* If no path matched, boot is considered completed */
            if (!matched) {
                // Because matched is never reset, this ends the boot only while no created
                // Activity has matched any path, for example when the very first Activity is
                // outside every path.
                BootStat.sBootCompleted = true;
            }
        }

        @Override
        public void handleDestroyed(Activity activity) {
            /* Boot is over once the target Activity is destroyed */
            if (!BootStat.sBootCompleted && targetReached && activity.toString().equals(targetActivity)) {
                // targetActivity holds the target's toString(), so only that same instance ends
                // the boot here; no report is sent on this path.
                BootStat.sBootCompleted = true;
            }
        }

        @Override
        public void handleStarted(Activity activity) {
            if (!BootStat.sBootCompleted) {
                bootStat.appendPage(activity.getClass().getSimpleName(), "s");
            }
            // If no ActivityThread message resolved the source before the first start,
            // BootStat.sIsColdBoot keeps its current value and the log listener is removed anyway.
            if (!sourceResolved) {
                sourceResolved = true;
                LoopLoggingUtils.removeListener(logListener);
            }
        }

        @Override
        public void handleResumed(Activity activity) {
            if (!BootStat.sBootCompleted) {
                bootStat.appendPage(activity.getClass().getSimpleName(), "r");
            }
        }

        @Override
        public void handlePaused(Activity activity) {
            if (!BootStat.sBootCompleted) {
                bootStat.appendPage(activity.getClass().getSimpleName(), "p");
            }
        }

        @Override
        public void handleStopped(Activity activity) {
            if (!BootStat.sBootCompleted) {
                bootStat.appendPage(activity.getClass().getSimpleName(), "st");
                /* Boot is over once the target Activity is stopped */
                if (targetReached && activity.toString().equals(targetActivity)) {
                    // Stopping the target ends the boot without reportBoot, so nothing is
                    // dispatched for this ending.
                    BootStat.sBootCompleted = true;
                }
            }
        }

        @Override
        public void onForeground() {
            if (!BootStat.sBootCompleted) {
                bootStat.appendPage("fg", "fg");
            }
        }

        @Override
        public void onBackground() {
            // Going to background is reported as an ending: t2 is stamped now, while t0 and t1
            // stay 0 if no target was drawn.
            if (!BootStat.sBootCompleted) {
                BootStat.sBootCompleted = true;
                bootStat.appendPage("bg", "bg");
                bootStat.t2 = SystemClock.elapsedRealtime();
                bootStat.endType = BootStat.END_TYPE_ENTER_BACKGROUND;
                reportBoot();
            }
        }

        @Override
        public void onAllDestroyed() {
            // Unconditional, unlike the other callbacks, so destroying every Activity ends the
            // boot even when it has already completed.
            BootStat.sBootCompleted = true;
        }
    };

    /**
     * Requires a FragmentActivity, because the cast fails otherwise; handleCreated only calls it
     * after an instanceof check.
     */
    public final void registerFragmentCallbacks(final Activity activity) {
        FragmentActivity fragmentActivity = (FragmentActivity)activity;

        // The true argument registers recursively, so child fragments nested in other fragments
        // are recorded and matched as well.
        fragmentActivity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {

            @Override
            public void onFragmentResumed(FragmentManager fm, Fragment f) {
                if (!BootStat.sBootCompleted) {
                    bootStat.appendPage(f.getClass().getSimpleName(), "r");
                }
            }

            @Override
            public void onFragmentActivityCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
                if (!BootStat.sBootCompleted) {
                    bootStat.appendPage(f.getClass().getSimpleName(), "c");
                }
            }

            @Override
            public void onFragmentPaused(FragmentManager fm, Fragment f) {
                if (!BootStat.sBootCompleted) {
                    bootStat.appendPage(f.getClass().getSimpleName(), "p");
                }
            }

            @Override
            public void onFragmentStopped(FragmentManager fm, Fragment f) {
                if (!BootStat.sBootCompleted) {
                    bootStat.appendPage(f.getClass().getSimpleName(), "st");
                }
            }

            @Override
            public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
                if (!BootStat.sBootCompleted) {
                    bootStat.appendPage(f.getClass().getSimpleName(), "a");
                }
            }

            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                // Once any target is reached, Fragment views are no longer matched, though this
                // callback stays registered until it unregisters itself.
                if (targetReached) {
                    return;
                }

                // The boolean from matchesFragment is ignored; only isTarget() afterwards decides
                // whether this Fragment ends the search.
                for (BootPath path: paths) {

                    /* Evaluate whether the current Fragment is matched or not once the Fragment view is created */
                    path.matchesFragment(f.getClass());

                    if (path.isTarget()) {
                        targetReached = true;
                        attachFragmentDraw(f, v);

                        FragmentActivity fragmentActivity = (FragmentActivity)activity;
                        // Unregistering through the captured activity stops further Fragment
                        // events for that Activity once its target is found.
                        fragmentActivity.getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(this);

                    }
                }
            }
        }, true);
    }

    public final void attachFragmentDraw(Fragment targetFragment, final View fragmentView) {
        // t0 is the moment the target was identified; for a non-cold boot BootStat.end uses it as
        // the base, so t0 becomes 0.
        bootStat.t0 = SystemClock.elapsedRealtime();
        bootStat.endPoint = targetFragment.getClass().getSimpleName();
        fragmentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {

                /* The first pre-draw of the target fragment ends the boot */
                if (!BootStat.sBootCompleted) {
                    bootStat.t1 = SystemClock.elapsedRealtime();
                    // t1 and t2 are both set on the same pre-draw, so for a Fragment target they
                    // differ by at most the gap between two clock reads.
                    bootStat.t2 = SystemClock.elapsedRealtime();
                    BootStat.sBootCompleted = true;
                    bootStat.endType = BootStat.END_TYPE_NORMAL;
                    reportBoot();
                }

                // Removed after the first pre-draw even when boot already completed, so the
                // listener never fires for later frames.
                fragmentView.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    public final void attachActivityDraw(Activity activity) {
        bootStat.t0 = SystemClock.elapsedRealtime();
        bootStat.endPoint = activity.getClass().getSimpleName();

        // Timing is attached only when the decor view is a FrameLayout; otherwise t0 and endPoint
        // are set but no draw ends the boot.
        View decorView = activity.getWindow().getDecorView();
        if (decorView instanceof FrameLayout) {
            FrameLayout container = (FrameLayout)decorView;

            container.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // t1 marks the first pre-draw of the decor, before the tag view's draw sets
                    // t2, so t1 is no later than t2.
                    bootStat.t1 = SystemClock.elapsedRealtime();
                    container.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });

            /* A 1x1 tag view whose first draw marks the end of the boot */
            BootTagView endDrawTag = new BootTagView(activity);
            endDrawTag.setLastDrawListener(new BootTagView.DrawListener() {
                @Override
                public void onLastDraw() {
                    if (!BootStat.sBootCompleted) {
                        bootStat.t2 = SystemClock.elapsedRealtime();
                        BootStat.sBootCompleted = true;
                        bootStat.endType = BootStat.END_TYPE_NORMAL;
                        reportBoot();
                    }
                }
            });

            // Added last to the decor at 1x1 pixels in the bottom-right corner, so it draws after
            // the decor's earlier children and hardly shows.
            container.addView(endDrawTag, new FrameLayout.LayoutParams(1, 1, Gravity.BOTTOM | Gravity.RIGHT));
        }
    }

    /**
     * Example for a cold boot with startTime 1000, t0 1500, t1 1600 and t2 1700: end() stores
     * processStart 1000 and offsets 500, 600 and 700.
     */
    public final void reportBoot() {
        bootStat.appStartTime = startTime;
        bootStat.end();
        Apm.getApm().getEventDispatcher().dispatchAsync(this, bootStat);
        // Clearing the cold-boot flag after the first report makes any later report use t0 as its
        // base instead of startTime.
        BootStat.sIsColdBoot = false;
        bootStat = new BootStat();
    }

    public interface Reporter {
    }
}
