/*
 * Shares one scheduled pool with two core threads, built by NamedThreadFactory, for background
 * crash work. execute and scheduleDelayed submit to it, and prestartCoreThreads posts a delayed
 * task that starts the core threads ahead of their first use.
 */
package crash2;

import androidx.annotation.RestrictTo;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.thread.NamedThreadFactory;
import app.util7.ThreadUtils;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class CrashExecutors {

    public static final ScheduledThreadPoolExecutor EXECUTOR =
            new ScheduledThreadPoolExecutor(2,
                    new NamedThreadFactory("CrashModuleExecutors", 5));

    public static ScheduledThreadPoolExecutor getExecutor() {
        return EXECUTOR;
    }

    public static void execute(Runnable command) {
        EXECUTOR.execute(command);
    }

    public static void prestartCoreThreads() {
        ThreadUtils.postDelayedTimeFirst(1000 * 10, new Runnable() {

            @Override
            public void run() {
                // Any Throwable from prestarting is swallowed, so it never escapes the posted
                // task.
                try {
                    getExecutor().prestartAllCoreThreads();
                } catch (Throwable ignored) {
                }
            }
        });
    }

    /**
     * The delay is in milliseconds, and the returned future can cancel the task.
     */
    public static ScheduledFuture scheduleDelayed(long delay, Runnable runnable) {
        return EXECUTOR.schedule(runnable, delay, TimeUnit.MILLISECONDS);
    }
}
