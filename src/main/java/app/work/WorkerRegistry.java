/*
 * Thread-safe map from work code to pending Worker, used by WorkScheduler to track scheduled work.
 */
package app.work;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WorkerRegistry {
    public Map<Integer, Worker> pendingWorks;

    public WorkerRegistry() {
        // ConcurrentHashMap does not accept null keys or values, so put with a null worker throws
        // NullPointerException.
        pendingWorks = new ConcurrentHashMap<>();
    }

    public void put(int code, Worker w) {
        pendingWorks.put(code, w);
    }

    public Worker take(int code) {
        return pendingWorks.remove(code);
    }

    /**
     * Identical to take: both remove the entry and return it, or null when the code is absent.
     */
    public Worker discard(int code) {
        return pendingWorks.remove(code);
    }
}
