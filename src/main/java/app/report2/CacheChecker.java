package app.report2;

import app.stats4.StatsManager;
import app.util7.AppContext;
import app.util8.TaskScheduler;

/**
 * While a stats session runs, looks at the senders' caches at a fixed interval and has them send
 * what is still held back there (the daily report first of all). StatsSdk starts it on init and
 * stops it when the session ends.
 */
public final class CacheChecker {

    private static volatile long checkInterval = 0L;
    private static TaskScheduler.ScheduledTask task;

    private static final Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            synchronized (CacheChecker.class) {
                if (task == null) {
                    return;
                }
                task = TaskScheduler.schedule(this, checkInterval);
            }
            StatsManager.triggerSendAll(AppContext.getAppContext(), true);
        }
    };

    private CacheChecker() {
    }

    /** Checks every intervalMillis, the first time intervalMillis from now. */
    public static synchronized void start(long intervalMillis) {
        TaskScheduler.cancel(task);
        checkInterval = intervalMillis;
        task = TaskScheduler.schedule(checkTask, intervalMillis);
    }

    public static synchronized void stop() {
        TaskScheduler.cancel(task);
        task = null;
    }

    /** The interval in milliseconds, 0 before the first start. */
    public static long getCheckInterval() {
        return checkInterval;
    }
}
