package app.schedule.internal;

/** A scheduler that owns its threads and can stop them (ExecutorHub.shutdown). */
public interface ShutdownScheduler {
    void shutdown();
}
