package crash2;

/**
 * A test on a value (a logcat line to keep or drop).
 */
@Deprecated
public interface DeprecatedMarker<T> {
    boolean test(T value);
}
