package app.util8;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * The stats SDK's own worker: one background thread that runs the SDK's tasks in order, so its
 * caches, timers and senders are touched by one thread only.
 */
public final class TaskScheduler {

    private static final HandlerThread thread = new HandlerThread("stats-sdk");

    static {
        thread.start();
    }

    /** The worker's handler; broadcasts the SDK listens to are delivered on it too. */
    public static final Handler handler = new Handler(thread.getLooper());

    /** A task waiting on the worker; {@link #cancel(ScheduledTask)} takes it off. */
    public static final class ScheduledTask {
        final Runnable runnable;

        ScheduledTask(Runnable runnable) {
            this.runnable = runnable;
        }
    }

    private TaskScheduler() {
    }

    public static void execute(Runnable task) {
        handler.post(task);
    }

    public static ScheduledTask post(Runnable task) {
        return postDelayed(task, 0L);
    }

    public static ScheduledTask postDelayed(Runnable task, long delayMillis) {
        ScheduledTask scheduled = new ScheduledTask(task);
        handler.postDelayed(task, delayMillis);
        return scheduled;
    }

    public static ScheduledTask schedule(Runnable task, long delayMillis) {
        return postDelayed(task, delayMillis);
    }

    public static Future<?> submit(Runnable task) {
        FutureTask<Object> future = new FutureTask<>(task, null);
        handler.post(future);
        return future;
    }

    public static void cancel(ScheduledTask task) {
        if (task != null) {
            handler.removeCallbacks(task.runnable);
        }
    }

    public static void cancel(Future<?> future) {
        if (future != null) {
            future.cancel(false);
            if (future instanceof Runnable) {
                handler.removeCallbacks((Runnable) future);
            }
        }
    }
}
