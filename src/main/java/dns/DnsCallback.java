package dns;

/**
 * Handed to a domain checker with the domains to fetch. No code of this app calls a member of it.
 */
public interface DnsCallback {
}
