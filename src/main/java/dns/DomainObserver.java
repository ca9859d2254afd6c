package dns;

/**
 * Observer a domain checker may register. No code of this app calls a member of it.
 */
public interface DomainObserver {
}
