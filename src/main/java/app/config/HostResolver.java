/*
 * Turns a host name into the list of addresses to use for it.
 */
package app.config;

import java.net.InetAddress;
import java.util.List;

public interface HostResolver {
    List<InetAddress> resolve(String host);
}
