package app.utils;

/** A pool of reusable instances. */
public interface Pool<T> {
    /** A kept instance, or null when none is kept. */
    T acquire();

    /** Keeps the instance for reuse; false when the pool is full. */
    boolean release(T instance);
}
