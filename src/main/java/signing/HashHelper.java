package signing;

/**
 * Gives the hash value the HTTP SDK adds to a request's common parameters.
 */
public interface HashHelper {
    String getConfigValue();
}
