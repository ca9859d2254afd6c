package sg.bigo.core.task;

/**
 * The kind of work a task does; each kind runs on its own pool in {@link AppExecutors}.
 */
public enum TaskType {
    /** Short work off the main thread. */
    BACKGROUND,
    /** Disk and database work. */
    IO,
    /** Requests and other network waits. */
    NETWORK
}
