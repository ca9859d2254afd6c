package signing;

/**
 * The HTTP SDK's request signing helper, a slot of GlobalConfig. No code of this app calls a
 * member of it.
 */
public interface SignHelper {
}
