package app.util4;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * The push SDK's own worker: one background thread on which its tasks run in order, at once or
 * after a delay in milliseconds. A task that throws is dropped without stopping the worker.
 */
public final class DelayedTaskRunner {
    private static final ScheduledExecutorService EXECUTOR = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "push-task");
            thread.setDaemon(true);
            return thread;
        }
    });

    private DelayedTaskRunner() {
    }

    public static ScheduledFuture<?> post(Runnable task) {
        return postDelayed(task, 0L);
    }

    public static ScheduledFuture<?> postDelayed(Runnable task, long delayMillis) {
        return EXECUTOR.schedule(guarded(task), delayMillis, TimeUnit.MILLISECONDS);
    }

    public static ScheduledFuture<?> execute(Runnable task) {
        return post(task);
    }

    public static ScheduledFuture<?> executeDelayed(Runnable task, long delayMillis) {
        return postDelayed(task, delayMillis);
    }

    public static ScheduledFuture<?> schedule(Runnable task, long delayMillis) {
        return postDelayed(task, delayMillis);
    }

    private static Runnable guarded(final Runnable task) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Throwable t) {
                    android.util.Log.e("push-task", "task failed", t);
                }
            }
        };
    }
}
