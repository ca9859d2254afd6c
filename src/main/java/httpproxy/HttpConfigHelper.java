package httpproxy;

import java.net.InetAddress;
import java.util.List;

/**
 * The HTTP proxy configuration: the addresses it gives a host (HttpDnsResolver asks it first).
 */
public interface HttpConfigHelper {
    List<InetAddress> lookup(String hostname);
}
