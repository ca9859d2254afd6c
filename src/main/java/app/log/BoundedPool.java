package app.log;

import androidx.core.util.Pools;

/**
 * Keeps at most maxPoolSize released instances for reuse (androidx's SimplePool); acquire gives
 * null when none is kept.
 */
public class BoundedPool<T> extends Pools.SimplePool<T> implements ObjectPool<T> {

    public BoundedPool(int maxPoolSize) {
        super(maxPoolSize);
    }
}
