package crash2;

/**
 * Declares no members; the type parameter is not used here.
 */
@Deprecated
public interface DeprecatedMarker<T> {
}
