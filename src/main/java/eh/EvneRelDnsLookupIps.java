package eh;

import java.net.InetAddress;
import java.util.List;

/**
 * The addresses each source gave the current thread's last DNS cache lookup: the server's front and
 * back lists, system DNS and the hard-coded table. Per thread, so the request that made the lookup
 * can report where its address came from.
 */
public class EvneRelDnsLookupIps {

    public final ThreadLocal<List<InetAddress>> frontIps = new ThreadLocal<>();

    public final ThreadLocal<List<InetAddress>> backIps = new ThreadLocal<>();

    public final ThreadLocal<List<InetAddress>> sysIps = new ThreadLocal<>();

    public final ThreadLocal<List<InetAddress>> hardCodeIps = new ThreadLocal<>();
}
