package eh;

/**
 * Registered with ProtoPushService by the DNS cache, to hear of the HTTP DNS configuration.
 */
public interface DnsConfigListener {
}
