package app.log;

import androidx.annotation.NonNull;

/**
 * Pool whose acquire and release calls are guarded by a lock.
 *
 * @param <T> The pooled type.
 */
public class SynchronizedPool<T> extends BoundedPool<T> {

    public final Object lock = new Object();

    public SynchronizedPool(int maxPoolSize) {
        super(maxPoolSize);
    }

    @Override
    public T acquire() {
        // acquire and release share one lock, so an instance can't be handed out while it is being
        // returned.
        synchronized (lock) {
            return super.acquire();
        }
    }

    @Override
    public boolean release(@NonNull T instance) {
        synchronized (lock) {
            return super.release(instance);
        }
    }
}
