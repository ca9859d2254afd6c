package app.schedule.plugins;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import app.schedule.api.Scheduler;
import app.schedule.internal.ExecutorScheduler;

/**
 * Makes ExecutorHub's schedulers: an unbounded IO pool, a CPU pool of one thread per core and an
 * unbounded network pool. An instance may hand its own scheduler of each kind instead (the
 * get* hooks); this one hands none.
 */
public class SchedulerFactory {

    public Scheduler getIoScheduler() {
        return null;
    }

    public Scheduler getCpuScheduler() {
        return null;
    }

    public Scheduler getNetworkScheduler() {
        return null;
    }

    public static Scheduler createIoScheduler() {
        return new ExecutorScheduler(Executors.newCachedThreadPool(threads("reactive-io")));
    }

    public static Scheduler createCpuScheduler() {
        ExecutorService pool = Executors.newFixedThreadPool(
                Math.max(1, Runtime.getRuntime().availableProcessors()), threads("reactive-cpu"));
        return new ExecutorScheduler(pool);
    }

    public static Scheduler createNetworkScheduler() {
        return new ExecutorScheduler(Executors.newCachedThreadPool(threads("reactive-net")));
    }

    private static ThreadFactory threads(final String prefix) {
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, prefix + "-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        };
    }
}
