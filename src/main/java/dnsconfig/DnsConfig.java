package dnsconfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * The HTTP DNS configuration the app gives GlobalConfig (DnsConfigAdapter): the hosts the DNS cache
 * keeps (getBlockedDomains), the addresses preset for hosts (getHeaderMap), the hosts resolved
 * ahead (getWhitelist), the DNS mode (getRetryLimit), and the checker that is told which domains to
 * fetch.
 */
public interface DnsConfig {
    HashSet<String> getBlockedDomains();

    HashMap<String, String> getHeaderMap();

    int getRetryLimit();

    int getDefaultFlags();

    String getEnvValue();

    DnsCallback createDomainListener();

    Set<String> getWhitelist();
}
