package fronting;

/**
 * The domain-fronting source, a slot of GlobalConfig. No code of this app calls a member of it.
 */
public interface DnsSource {
}
