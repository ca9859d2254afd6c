package app.log;

/**
 * Pool of reusable objects.
 *
 * @param <T> The pooled type.
 */
public interface ObjectPool<T> {
}
