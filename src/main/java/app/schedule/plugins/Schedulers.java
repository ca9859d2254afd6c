package app.schedule.plugins;

import app.schedule.api.Scheduler;

/**
 * The hook points ExecutorHub passes each of its schedulers through before handing it out; no
 * hook is installed, so each comes back as it went in.
 */
public final class Schedulers {

    public static Scheduler onIoScheduler(Scheduler scheduler) {
        return scheduler;
    }

    public static Scheduler onCpuScheduler(Scheduler scheduler) {
        return scheduler;
    }

    public static Scheduler onNetworkScheduler(Scheduler scheduler) {
        return scheduler;
    }
}
