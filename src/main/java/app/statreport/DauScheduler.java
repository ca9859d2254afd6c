/*
 * Runs the daily-active-user report on one background thread every 15 minutes through a
 * process-wide singleton. start works out how much of the current period remains since the last
 * run and passes that to scheduleWithDelay. scheduleWithDelay does nothing while the scheduled
 * flag is set. closeNow cancels the job and clears the flag, so start can schedule again on the
 * same executor.
 */
package app.statreport;

import android.content.Context;
import android.os.SystemClock;

import app.report2.StatsSdk;

import app.stat.LogDispatcher;

import app.util7.AppContext;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class DauScheduler {
    public Context context;
    public ScheduledExecutorService executor;
    /**
     * Prevents double scheduling. It is set only after the executor accepts the job and cleared by
     * closeNow.
     */
    public volatile boolean scheduled = false;
    public long lastScheduleTime = 0;

    public final Runnable dauTask = new Runnable() {
        @Override
        public void run() {
            // context is assigned only after scheduling and is nulled by closeNow, so a run may
            // find it null and fall back to the application context.
            if (context == null) {
                context = AppContext.getAppContext();
            }
            StatsSdk.getDefaultInstance().reportDaily(context);
            // elapsedRealtime counts from boot and ignores wall-clock changes, so start can
            // measure the real gap since this run.
            lastScheduleTime = SystemClock.elapsedRealtime();
        }
    };

    public ScheduledFuture<?> scheduledTask;

    public static DauScheduler getInstance() {
        return InstanceHolder.getInstance();
    }

    public DauScheduler() {
        executor = Executors.newScheduledThreadPool(1);
    }

    public final void scheduleWithDelay(Context context, Runnable runnable, long initialDelay,
                                   long delay, TimeUnit unit) {
        if (scheduled) {
            LogDispatcher.logError("BLiveStatisSDK", "dau scheduleWithDelay is already onScheduled, last schedule time: " + lastScheduleTime);
            return;
        }
        try {
            scheduledTask = executor.scheduleWithFixedDelay(runnable, initialDelay, delay, unit);
            this.context = context;
            scheduled = true;
            LogDispatcher.logError("BLiveStatisSDK", "dau scheduleWithDelay done");
        } catch (Exception e) {
            LogDispatcher.logWarn("BLiveStatisSDK", "dau scheduleWithDelay failure :" + e.toString());
            closeNow();
        }
    }

    public void start(Context context) {
        long initDelay = 0;
        // period is 15 minutes
        if (lastScheduleTime != 0) {
            // Example: a last run 600000 ms ago gives initDelay 900000 - 600000 = 300000, which
            // keeps runs 15 minutes apart. A gap of 15 minutes or more leaves initDelay at 0.
            long passed = SystemClock.elapsedRealtime() - lastScheduleTime;
            if (passed < 900000L) {
                initDelay = 900000L - passed;
            }
        }
        scheduleWithDelay(context, dauTask, initDelay, 900000L,
                TimeUnit.MILLISECONDS);
    }

    public boolean isScheduled() {
        return scheduled;
    }

    public void closeNow() {
        // cancel(false) lets a run already in progress finish, and the executor stays alive for a
        // later start.
        if (scheduledTask != null) scheduledTask.cancel(false);
        scheduled = false;
        scheduledTask = null;
        context = null;
        LogDispatcher.logWarn("BLiveStatisSDK", "DAUExecutorScheduled closeNow Call");
    }

    public long getLastScheduleTime() {
        return lastScheduleTime;
    }

    public static class InstanceHolder {
        public static DauScheduler instance = new DauScheduler();

        public static DauScheduler getInstance() {
            return instance;
        }
    }
}
