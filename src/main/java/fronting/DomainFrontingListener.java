package fronting;

/**
 * Listener of domain-fronting events, a slot of GlobalConfig. No code of this app calls a member
 * of it.
 */
public interface DomainFrontingListener {
}
