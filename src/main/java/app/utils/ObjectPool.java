package app.utils;

import androidx.core.util.Pools;

/**
 * Keeps at most maxPoolSize released instances for reuse (androidx's SimplePool).
 */
public class ObjectPool<T> extends Pools.SimplePool<T> implements Pool<T> {

    public ObjectPool(int maxPoolSize) {
        super(maxPoolSize);
    }
}
