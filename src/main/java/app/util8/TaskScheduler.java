package app.util8;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.Future;

import sg.bigo.core.task.AppExecutors;
import sg.bigo.core.task.TaskType;

/**
 * Threads of the stats SDK: one serial thread ({@link #handler}) for posted and delayed work, and
 * the app's background pool for {@link #execute} and {@link #submit}.
 */
public final class TaskScheduler {

    /** The stats thread; receivers registered with it run there too. */
    public static final Handler handler;

    static {
        HandlerThread thread = new HandlerThread("stats-scheduler");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    private TaskScheduler() {
    }

    /** A delayed run on the stats thread that can be called off before it starts. */
    public static final class ScheduledTask implements Runnable {
        private final Runnable runnable;
        private volatile boolean cancelled;

        ScheduledTask(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void run() {
            if (!cancelled) {
                runnable.run();
            }
        }

        public void cancel() {
            cancelled = true;
            handler.removeCallbacks(this);
        }
    }

    public static void execute(Runnable runnable) {
        AppExecutors.get().execute(TaskType.BACKGROUND, runnable);
    }

    public static Future<?> submit(Runnable runnable) {
        return AppExecutors.get().backgroundExecutor().submit(runnable);
    }

    public static void post(Runnable runnable) {
        handler.post(runnable);
    }

    public static ScheduledTask postDelayed(Runnable runnable, long delayMs) {
        ScheduledTask task = new ScheduledTask(runnable);
        handler.postDelayed(task, delayMs);
        return task;
    }

    public static ScheduledTask schedule(Runnable runnable, long delayMs) {
        return postDelayed(runnable, delayMs);
    }

    public static ScheduledTask schedule(Runnable runnable) {
        return postDelayed(runnable, 0L);
    }

    /** Null is ignored. */
    public static void cancel(ScheduledTask task) {
        if (task != null) {
            task.cancel();
        }
    }

    /** Null is ignored; a task already running is let finish. */
    public static void cancel(Future<?> future) {
        if (future != null) {
            future.cancel(false);
        }
    }
}
