/*
 * Mutable log record reused through a shared pool created with size 64: obtain takes a pooled or
 * new event and overwrites every field, recycle hands it back.
 */
package app.log;

public class LogEvent {
    public int level;
    public String tag;
    public String content;

    public static ObjectPool<LogEvent> pool = new SynchronizedPool<>(64);

    public static LogEvent obtain(int level, String tag, String content) {
        LogEvent event = ((SynchronizedPool<LogEvent>) pool).acquire();
        if (event == null) {
            event = new LogEvent();
        }
        event.level = level;
        event.tag = tag;
        event.content = content;
        return event;
    }

    public void recycle() {
        ((SynchronizedPool<LogEvent>) pool).release(this);
    }
}
