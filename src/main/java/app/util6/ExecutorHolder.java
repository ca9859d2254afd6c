package app.util6;

import sg.bigo.core.task.AppExecutors;
import sg.bigo.core.task.TaskType;

/**
 * Runs the HTTP SDK's background work (DNS queries, cache writes) on the app's IO pool.
 */
public final class ExecutorHolder {

    private ExecutorHolder() {
    }

    public static void execute(Runnable runnable) {
        AppExecutors.get().execute(TaskType.IO, runnable);
    }
}
