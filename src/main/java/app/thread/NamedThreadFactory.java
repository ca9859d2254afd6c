/*
 * Makes each thread with the default factory, then names it baseName-N, with N counting from 0 per
 * factory, and gives it the configured priority.
 */
package app.thread;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {
    public final AtomicInteger threadCounter = new AtomicInteger(0);

    public final String baseName;
    public final ThreadFactory defaultFactory;
    public final int priority;

    public NamedThreadFactory(String baseName, int priority) {
        defaultFactory = Executors.defaultThreadFactory();
        this.baseName = baseName;
        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t = defaultFactory.newThread(r);
        // getAndIncrement keeps numbers unique even when threads are created concurrently.
        t.setName(baseName + "-" + threadCounter.getAndIncrement());
        // setPriority throws for values outside MIN_PRIORITY to MAX_PRIORITY and is capped at the
        // thread group's maximum.
        t.setPriority(priority);
        return t;
    }
}
