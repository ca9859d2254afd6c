package dnsconfig;

/**
 * Listener of the HTTP DNS events, a slot of GlobalConfig. No code of this app calls a member of
 * it.
 */
public interface DnsEventListener {
}
