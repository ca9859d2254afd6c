package app.utils;

import androidx.annotation.NonNull;

/**
 * 线程安全的对象池。
 *
 * @param <T> The type of element in the pool.
 */
public class SynchronizedObjectPool<T> extends ObjectPool<T> {

    /**
     * Shared by acquire and release, so each base-class call runs alone; code synchronizing on
     * this public lock joins the same exclusion.
     */
    public final Object lock ;

    /**
     * Creates a new instance.
     *
     * @param maxPoolSize The max pool size.
     */
    public SynchronizedObjectPool(int maxPoolSize) {
        super(maxPoolSize);
       lock= new Object();
    }

    @Override public T acquire() {
        synchronized (lock) {
            return super.acquire();
        }
    }

    @Override public boolean release(@NonNull T instance) {
        synchronized (lock) {
            return super.release(instance);
        }
    }
}
