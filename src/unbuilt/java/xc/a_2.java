package xc;

/**
 * Base queue whose single-value offer is not supported.
 *
 * @param <T> the queue value type
 */
public abstract class a_2<T> implements wc.b_2<T> {
    /**
     * Always throws, so callers must use the remaining queue methods instead.
     */
    @Override
    public final boolean offer(T value) {
        throw new UnsupportedOperationException("Should not be called");
    }
}
