package eh;

/**
 * Registered with HttpDnsService by the DNS cache, to hear of the HTTP DNS configuration.
 */
public interface DnsConfigListener {
}
