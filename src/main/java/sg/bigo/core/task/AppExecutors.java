package sg.bigo.core.task;

import androidx.annotation.Nullable;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Subscription;

/**
 * The app's shared thread pools, one per {@link TaskType}, plus a compute pool and a serial
 * executor. Each submitted task comes back as a {@link Subscription}; unsubscribing it cancels the
 * task if it has not run yet.
 * <p>
 * Callers reach the one instance as {@link #get()}, {@link #getInstance()} or {@link #instance()}.
 */
public final class AppExecutors {

    private static final AppExecutors INSTANCE = new AppExecutors();

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    private final Map<TaskType, ScheduledExecutorService> pools = new EnumMap<>(TaskType.class);
    private final ScheduledExecutorService computePool;
    private final ExecutorService serialExecutor;

    private AppExecutors() {
        pools.put(TaskType.BACKGROUND, Executors.newScheduledThreadPool(CPU_COUNT + 1, threads("background")));
        pools.put(TaskType.IO, Executors.newScheduledThreadPool(4, threads("io")));
        pools.put(TaskType.NETWORK, Executors.newScheduledThreadPool(4, threads("network")));
        computePool = Executors.newScheduledThreadPool(CPU_COUNT, threads("compute"));
        serialExecutor = Executors.newSingleThreadExecutor(threads("serial"));
    }

    public static AppExecutors get() {
        return INSTANCE;
    }

    public static AppExecutors getInstance() {
        return INSTANCE;
    }

    public static AppExecutors instance() {
        return INSTANCE;
    }

    /** Runs the task on the pool of its type as soon as a thread is free. */
    public Subscription execute(TaskType type, Runnable runnable) {
        return wrap(pools.get(type).submit(runnable));
    }

    /** Runs the task on the pool of its type after delayMs milliseconds. */
    public Subscription schedule(TaskType type, long delayMs, Runnable runnable) {
        return wrap(pools.get(type).schedule(runnable, delayMs, TimeUnit.MILLISECONDS));
    }

    public Subscription postDelayed(TaskType type, long delayMs, Runnable runnable) {
        return schedule(type, delayMs, runnable);
    }

    public Subscription executeDelayed(TaskType type, long delayMs, Runnable runnable) {
        return schedule(type, delayMs, runnable);
    }

    public ExecutorService backgroundExecutor() {
        return pools.get(TaskType.BACKGROUND);
    }

    public ExecutorService ioExecutor() {
        return pools.get(TaskType.IO);
    }

    public ExecutorService computeExecutor() {
        return computePool;
    }

    /** Runs its tasks one at a time, in the order they were handed in. */
    public ExecutorService serialExecutor() {
        return serialExecutor;
    }

    /** Cancels a task that has not run yet; null or an already cancelled one is left alone. */
    public static void cancel(@Nullable Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /** A task that is already running is let finish: unsubscribing only stops one still waiting. */
    private static Subscription wrap(final Future<?> future) {
        return new Subscription() {
            @Override
            public void unsubscribe() {
                future.cancel(false);
            }

            @Override
            public boolean isUnsubscribed() {
                return future.isCancelled();
            }
        };
    }

    private static ThreadFactory threads(final String name) {
        final AtomicInteger count = new AtomicInteger();
        return runnable -> {
            Thread thread = new Thread(runnable, "app-" + name + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
    }
}
