package app.melrivo;

/**
 * Switches a host to the one requests should go to (GlobalConfig's host switcher).
 */
public interface HostResolver {
    String resolveHost(String host);
}
