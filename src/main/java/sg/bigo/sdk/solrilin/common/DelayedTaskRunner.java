/*
 * Runs tasks now or after a delay through a DelayedExecutor, creating its own single-thread
 * scheduler when none is given. A failure while scheduling is recorded with ExceptionCollector
 * rather than thrown to the caller. shutdown affects only the scheduler this class created.
 */
package sg.bigo.sdk.solrilin.common;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.bio.ExceptionCollector;

import app.config.helpers.DelayedExecutor;

public class DelayedTaskRunner {

    public DelayedExecutor delegate;

    public ScheduledExecutorService executor;

    public DelayedTaskRunner(DelayedExecutor delegate) {
        if (delegate == null) {
            // The executor is created only on this path; with a supplied delegate it stays null,
            // so shutdown does nothing.
            executor = Executors.newSingleThreadScheduledExecutor();
            this.delegate = new DelayedExecutor() {
                @Override
                public void postDelayed(Runnable task, long delayed) throws Throwable {
                    // The delay is in milliseconds; after shutdown, schedule throws
                    // RejectedExecutionException, which postDelayed records.
                    DelayedTaskRunner.this.executor.schedule(task,delayed, TimeUnit.MILLISECONDS);
                }
            };
        } else {
            this.delegate = delegate;
        }
    }

    public void post(Runnable task) {
        // A zero delay still runs the task through the delegate, not on the caller's thread
        // directly.
        postDelayed(task, 0);
    }

    public void postDelayed(Runnable task, long delayed) {
        try {
            delegate.postDelayed(task, delayed);
        } catch (Throwable throwable) {
            ExceptionCollector.getInstance().recordException(throwable);
        }
    }

    public void shutdown() {
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
    }

}
