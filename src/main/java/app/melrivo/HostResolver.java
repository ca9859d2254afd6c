package app.melrivo;

/**
 * Picks the host a request goes to instead of the given one (for example a backup host).
 */
public interface HostResolver {
    String resolveHost(String host);
}
