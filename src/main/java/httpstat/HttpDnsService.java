package httpstat;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import app.util7.ProcessUtils2;
import dnsconfig.DnsCallback;
import dnsconfig.DnsConfig;
import eh.DnsConfigListener;
import quavonex.client.BigoLog;
import quavonex.client.ConfigHolder;
import quavonex.client.GlobalConfig;
import sg.bigo.quavonex.dns.HttpDnsCacheUtils;

/**
 * The HTTP DNS service behind the DNS cache (DnsCacheManager, HttpDnsCacheUtils, HttpDnsResolver):
 * the hosts and preset addresses of the DNS configuration GlobalConfig holds, the fetch of fresh
 * addresses through that configuration's domain checker, and the log of where each lookup was
 * answered from and of addresses the system's DNS disagrees with. Without a DNS configuration
 * there are no hosts, no presets and nothing to fetch from.
 */
public final class HttpDnsService {

    private static final String TAG = "HttpDns";

    private static final List<DnsConfigListener> listeners = new CopyOnWriteArrayList<>();

    private HttpDnsService() {
    }

    private static DnsConfig dnsConfig() {
        GlobalConfig config = ConfigHolder.getConfig();
        return config == null ? null : config.getDnsConfig();
    }

    /** The DNS cache keeps a store per process: one for the UI process, one for the service. */
    public static boolean isUIProcess() {
        return ProcessUtils2.isMainProcess(ProcessUtils2.getProcessName());
    }

    /** The hosts the cache always asks addresses for. */
    public static Set<String> getDefaultHosts() {
        DnsConfig config = dnsConfig();
        Set<String> hosts = config == null ? null : config.getBlockedDomains();
        return hosts == null ? new HashSet<String>() : new HashSet<>(hosts);
    }

    /** Addresses preset per host (host to "a.b.c.d"), used when nothing else answers. */
    public static HashMap<String, String> getPresetIps() {
        DnsConfig config = dnsConfig();
        HashMap<String, String> ips = config == null ? null : config.getHeaderMap();
        return ips == null ? new HashMap<String, String>() : new HashMap<>(ips);
    }

    /** Hosts resolved by the system's DNS ahead of their first request. */
    public static Set<String> getPrefetchHosts() {
        DnsConfig config = dnsConfig();
        Set<String> hosts = config == null ? null : config.getWhitelist();
        return hosts == null ? new HashSet<String>() : new HashSet<>(hosts);
    }

    public static void addListener(DnsConfigListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Names every host of the cache to the configuration's domain checker, which has the app fetch
     * their addresses.
     */
    public static void fetchDnsConfig() {
        GlobalConfig config = ConfigHolder.getConfig();
        DnsCallback checker = config == null ? null : config.getDnsCallback();
        if (checker == null) {
            BigoLog.verbose(TAG, "fetchDnsConfig: no DNS configuration");
            return;
        }
        Set<String> hosts = HttpDnsCacheUtils.getAllHostNames(HttpDnsCacheUtils.openCachePrefs());
        checker.notifyDomains(hosts, null);
    }

    public static void reportConflict(String hostname, List<InetAddress> inMyCache, List<InetAddress> inSysCache) {
        BigoLog.warn(TAG, String.format(Locale.ENGLISH, "ips conflict. [host:%s, cache:%s, system:%s]",
                hostname, inMyCache, inSysCache));
    }

    /** Where a lookup was answered from: the cache or proxy, or else the system's DNS. */
    public static void recordLookup(String hostname, List<InetAddress> fromCache, List<InetAddress> fromSystem) {
        BigoLog.verbose(TAG, String.format(Locale.ENGLISH, "lookup %s: cache=%s system=%s",
                hostname, fromCache, fromSystem));
    }
}
