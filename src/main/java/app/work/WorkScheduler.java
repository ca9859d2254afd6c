/*
 * Process-wide scheduler that records each worker in a WorkerRegistry under its code and passes
 * the actual scheduling to a JobServiceScheduler. Both operations are synchronized, so registry
 * updates and delegate calls for a code happen together.
 */
package app.work;

import android.content.Context;

import app.jobs.JobServiceScheduler;

public class WorkScheduler implements Scheduler {
    public WorkerRegistry registry = new WorkerRegistry();
    public Scheduler delegate;

    public static class Holder {
        public static final WorkScheduler instance = new WorkScheduler();

        public static WorkScheduler getInstance() {
            return instance;
        }
    }

    public static WorkScheduler getInstance() {
        return Holder.getInstance();
    }

    private WorkScheduler() {
        // The delegate is fixed at construction; every schedule and cancel goes through it.
        delegate = new JobServiceScheduler();
    }

    @Override public synchronized void schedule(Context c, int code, long delayMillis, Worker w) {
        // Registered before delegating; a second schedule with the same code replaces the earlier
        // worker in the registry.
        registry.put(code, w);
        delegate.schedule(c, code, delayMillis, w);
    }

    @Override public synchronized void cancel(Context c, int code) {
        // The worker is removed first, and the delegate is asked to cancel only if one was
        // registered, so an unknown code does nothing.
        Worker w = registry.take(code);
        if (w != null) {
            delegate.cancel(c, code);
        }
    }

    /**
     * Exposes the live registry, so workers taken from it elsewhere are no longer cancellable
     * here.
     */
    public WorkerRegistry getRegistry() {
        return registry;
    }
}
