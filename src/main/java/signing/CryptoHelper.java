package signing;

/**
 * The HTTP SDK's request encryption helper, a slot of GlobalConfig. No code of this app calls a
 * member of it.
 */
public interface CryptoHelper {
}
