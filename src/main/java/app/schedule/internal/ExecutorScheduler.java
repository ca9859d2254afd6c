package app.schedule.internal;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import app.schedule.api.Scheduler;
import rx.schedulers.Schedulers;

/**
 * Runs scheduled work on an executor (RxJava's Schedulers.from). shutdown stops the executor when
 * it is an ExecutorService.
 */
public class ExecutorScheduler extends Scheduler implements ShutdownScheduler {

    private final Executor executor;
    private final rx.Scheduler delegate;

    public ExecutorScheduler(Executor executor) {
        this.executor = executor;
        this.delegate = Schedulers.from(executor);
    }

    @Override
    public Worker createWorker() {
        return delegate.createWorker();
    }

    @Override
    public void shutdown() {
        if (executor instanceof ExecutorService) {
            ((ExecutorService) executor).shutdown();
        }
    }
}
