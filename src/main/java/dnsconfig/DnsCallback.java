package dnsconfig;

import java.util.Set;

import dns.DomainObserver;

/**
 * Told which domains the HTTP DNS cache wants addresses for (created by the DNS configuration,
 * kept in GlobalConfig).
 */
public interface DnsCallback {
    void notifyDomains(Set<String> domains, dns.DnsCallback dnsCallback);

    void registerObserver(DomainObserver observer);
}
