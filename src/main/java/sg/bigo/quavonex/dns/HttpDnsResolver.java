/*
 * OkHttp Dns that layers a proxy resolver and the shared DnsCacheManager cache over the platform
 * resolver. Every answered lookup is reported to HttpDnsService.recordLookup. Proxy or cache
 * results go in as the second argument and system results as the third. When neither cache nor
 * system resolver answers, the method returns an empty list instead of throwing.
 */
package sg.bigo.quavonex.dns;

import quavonex.client.ConfigHolder;
import quavonex.client.GlobalConfig;
import quavonex.client.BigoLog;

import httpstat.HttpDnsService;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

public class HttpDnsResolver implements Dns {

    /**
     * Taken from the DnsCacheManager singleton, so every resolver instance reads the same cache.
     */
    public DnsCacheManager cache;
    public static final Dns systemDns = Dns.SYSTEM;

    public HttpDnsResolver() {
        cache = DnsCacheManager.getInstance();
    }

    // Resolution order: configured proxy, then own cache, then system DNS.
    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        GlobalConfig config = ConfigHolder.getConfig();
        // A proxy answer counts only when it is non-empty. A null or empty result falls through to
        // the cache.
        if (config != null && config.getProxy() != null) {
            List<InetAddress> allByName = config.getProxy().lookup(hostname);
            if (allByName != null && !allByName.isEmpty()) {
                BigoLog.verbose("HttpDns", "lookup:" + hostname + " from proxy:" + allByName.toString());
                HttpDnsService.recordLookup(hostname, allByName, null);
                return allByName;
            }
        }
        List<InetAddress> cacheDns = cache.lookupFromCache(hostname);
        BigoLog.verbose("HttpDns", "lookup:" + hostname + " from my cache:" + (cacheDns == null ? null : cacheDns.toString()));
        // An empty cache hit is treated like a miss. Unknown-host and security errors from the
        // system resolver are only printed, so OkHttp receives an empty list rather than an
        // exception.
        if (cacheDns == null || cacheDns.size() <= 0) {
            cacheDns = null;
            try {
                cacheDns = systemDns.lookup(hostname);
            } catch (UnknownHostException | SecurityException e) {
                e.printStackTrace();
            }
            if (cacheDns == null) {
                cacheDns = new ArrayList<>();
                BigoLog.debug("bigo-http", "DNS result empty: " + hostname);
            }
            // The lookup is recorded even when the system result is empty, so failed resolutions
            // are reported too.
            HttpDnsService.recordLookup(hostname, null, cacheDns);
        } else {
            HttpDnsService.recordLookup(hostname, cacheDns, null);
        }
        return cacheDns;
    }

}
