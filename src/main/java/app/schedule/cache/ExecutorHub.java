/*
 * Keeps one process-wide set of io, cpu and network schedulers, created lazily through a lock-free
 * compare-and-set. Each scheduler comes from the hook registry's factory when that factory
 * supplies one, and from the factory's defaults otherwise. The static getters pass the stored
 * scheduler through the matching Schedulers hook before returning it. shutdown stops only those
 * schedulers that implement ShutdownScheduler.
 */
package app.schedule.cache;

import app.schedule.api.Scheduler;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

import app.schedule.internal.ExecutorScheduler;
import app.schedule.internal.ShutdownScheduler;
import app.schedule.plugins.HookRegistry;
import app.schedule.plugins.SchedulerFactory;
import app.schedule.plugins.Schedulers;

public final class ExecutorHub {
    public static final AtomicReference<ExecutorHub> INSTANCE = new AtomicReference<>();

    /**
     * Singleton
     */
    public static ExecutorHub getInstance() {
        // Several threads may construct instances at the same time, but only one is ever
        // published, and every caller leaves this loop with it.
        for (; ; ) {
            ExecutorHub executorHub = INSTANCE.get();
            if (executorHub != null) {
                return executorHub;
            }

            executorHub = new ExecutorHub();
            if (INSTANCE.compareAndSet(null, executorHub)) {
                return executorHub;
            }

            // CAS 失败表示其他线程已设置实例，关闭刚创建的实例后重试
            executorHub.shutdown();
        }
    }

    public final Scheduler ioScheduler;
    public final Scheduler cpuScheduler;
    public final Scheduler networkScheduler;

    public ExecutorHub() {
        final SchedulerFactory schedulerFactory = HookRegistry.getInstance().getSchedulerFactory();

        // 优先使用钩子提供的调度器，否则使用默认创建的调度器
        final Scheduler io = schedulerFactory.getIoScheduler();
        ioScheduler = io != null ? io : SchedulerFactory.createIoScheduler();

        final Scheduler cpu = schedulerFactory.getCpuScheduler();
        cpuScheduler = cpu != null ? cpu : SchedulerFactory.createCpuScheduler();
        final Scheduler network = schedulerFactory.getNetworkScheduler();
        networkScheduler = network != null ? network : SchedulerFactory.createNetworkScheduler();
    }

    public static Scheduler getNetworkScheduler() {
        final ExecutorHub instance = getInstance();
        // Each call goes through the singleton and the hook again rather than returning a stored
        // result.
        return Schedulers.onNetworkScheduler(instance.networkScheduler);
    }

    public static Scheduler getIoScheduler() {
        final ExecutorHub instance = getInstance();
        return Schedulers.onIoScheduler(instance.ioScheduler);
    }

    public static Scheduler getCpuScheduler() {
        final ExecutorHub instance = getInstance();
        return Schedulers.onCpuScheduler(instance.cpuScheduler);
    }

    public static Scheduler wrapExecutor(Executor executor) {
        // A new wrapper is made on each call; it is not stored in the hub, so shutdown never
        // reaches it.
        return new ExecutorScheduler(executor);
    }

    /**
     * 关闭所有线程池，该方法线程安全
     */
    public synchronized void shutdown() {
        // Schedulers of any other type are left running.
        if (ioScheduler instanceof ShutdownScheduler) {
            ((ShutdownScheduler) ioScheduler).shutdown();
        }
        if (cpuScheduler instanceof ShutdownScheduler) {
            ((ShutdownScheduler) cpuScheduler).shutdown();
        }
        if (networkScheduler instanceof ShutdownScheduler) {
            ((ShutdownScheduler) networkScheduler).shutdown();
        }
    }
}
