/*
 * Resolves a host name to a list of IP addresses by combining four sources: front and back maps
 * loaded from SharedPreferences, an LRU of system DNS answers that expire after CACHE_TTL, and
 * preset addresses. lookupFromCache is the main entry. It loads the persisted maps once, then
 * reads the front and back maps; each read can schedule a config fetch through HttpDnsService. The
 * static sDnsMode then decides how those lists are merged with system and preset results. Each
 * lookup also stores its per-source lists in the static sRegistry. Resolution, prefetch,
 * persistence and conflict reports run on ExecutorHolder threads.
 */
package sg.bigo.quavonex.dns;

import android.content.SharedPreferences;
import android.text.TextUtils;

import quavonex.client.BigoLog;
import eh.DnsConfigListener;
import httpstat.HttpDnsService;
import eh.EvneRelDnsLookupIps;
import eh.DnsCacheEntry;
import app.util6.ExecutorHolder;
import app.util6.IpUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import android.util.LruCache;

/**
 * 实现本地DNS缓存，包括IP反馈接口
 */
public class DnsCacheManager {

    private static final String TAG = "HttpDns";

    /**
     * Both maps are filled only by HttpDnsCacheUtils.loadDnsCache in loadCaches; before that,
     * lookups find nothing in them.
     */
    private Map<String, List<InetAddress>> backDnsCache = new ConcurrentHashMap<>();//<hostname, ip list>
    private Map<String, List<InetAddress>> frontDnsCache = new ConcurrentHashMap<>();

    /**
     * 定时获取一次服务器配置，默认是 10分钟
     */
    private static int FETCH_INTERVAL = 600000;

    /**
     * 缓存过期时间设置，默认是 5分钟
     */
    private static int CACHE_TTL = 300000;

    /**
     * A time-based fetch also needs at least this many milliseconds (3 minutes) since the last
     * fetch was started, so repeated lookups cannot trigger fetches back to back.
     */
    private static int MIN_FETCH_INTERVAL = 180000;

    /**
     * The same host is reported to HttpDnsService.reportConflict at most once per this many
     * milliseconds (5 minutes); queryHostSync and setExpired clear the record early.
     */
    private static int CONFLICT_WINDOW = 300000;

    /**
     * Sys Cache大小
     */
    private static final int SYSCACHESIZE = 30;
    /**
     * Static, so the per-source lists it holds are overwritten by whichever lookup, on any
     * instance or thread, ran last.
     */
    private static EvneRelDnsLookupIps sRegistry = new EvneRelDnsLookupIps();
    /**
     * Modes 1 and 3 make lookupFromCache prefer front addresses and fall back to system, back and
     * preset ones. Every other value merges system addresses with the front map. With mode 2, the
     * front and back reads also return nothing while a fetch is due.
     */
    private static int sDnsMode = 2;
    /**
     * 本地DNS缓存
     */
    private LruCache<String, DnsCacheEntry> sysDnsCache = new LruCache<>(SYSCACHESIZE);
    /**
     * 本地DNS和系统DNS不一致时的上报记录
     */
    private HashMap<String, Long> mConflictRecord = new HashMap<>();// <hostname, last upload time in millis>

    /**
     * 硬编码策略
     */
    private LruCache<String, DnsCacheEntry> hardCodeDnsCache = new LruCache<>(SYSCACHESIZE);

    /**
     * Checked without the lock in lookupFromCache, then again under initLock in loadCaches, so the
     * persisted maps load only once.
     */
    private volatile Boolean initialized = false;

    private final Object initLock = new Object();
    private volatile Long lastSyncTime = 0l;
    private Long lastFetchTime;
    private volatile boolean fetching = false;

    public DnsCacheManager() {
        // Both stamps start at zero, so the first needFetch call finds both intervals elapsed and
        // schedules a fetch.
        lastFetchTime = lastSyncTime = 0l;
        // Preset addresses come first, so they are available even if the prefs work below fails.
        initHardCodeDnsCache();

        SharedPreferences bp = HttpDnsCacheUtils.openCachePrefs();
        int oldestVersion = HttpDnsCacheUtils.getVersion(bp);
        BigoLog.warn(TAG, "http dns version code:" + oldestVersion);
        // A stored version of zero or less means old-format data; it is wiped and version 1 is
        // written, so the wipe happens only once.
        if (oldestVersion <= 0) {
            // 旧版本的缓存直接清除，并记录新的版本号
            HttpDnsCacheUtils.clearCache(bp);
            HttpDnsCacheUtils.saveVersion(bp, 1);
            BigoLog.warn(TAG, "version code too low, clear sp");
        }

        DnsConfigListener callback = new DnsConfigListener() {
        };
        HttpDnsService.addListener(callback);
        // Prefetch resolves the configured hosts synchronously on a worker thread, so later
        // lookups find them in sysDnsCache.
        prefetchHosts(HttpDnsService.getPrefetchHosts());
    }

    public static void setDnsMode(int dnsMode) {
        sDnsMode = dnsMode;
    }

    public static int getDnsMode() {
        return sDnsMode;
    }

    private void prefetchHosts(final Set<String> hosts) {
        if (hosts == null || hosts.size() == 0) {
            return;
        }
        ExecutorHolder.execute(new Runnable() {
            @Override
            public void run() {
                for (String host : hosts) {
                    // Passing sync true blocks this worker thread on the system resolver rather
                    // than starting another async query.
                    getHostFromSysCache(host, true);
                }
            }
        });
    }

    /**
     * get instance.
     *
     * @return DnsCacheManager
     */
    public static DnsCacheManager getInstance() {
        // The holder class is initialised on first call, so the constructor and its prefs work run
        // only then.
        return SingletonHolder.instance;
    }

    /**
     * 硬编码DNS规则
     */
    private void initHardCodeDnsCache() {
        //初始化硬编码DNS
        BigoLog.verbose(TAG, "initHardCodeDnsCache() called");
        Map<String, String> sHardCodeDnsMap = HttpDnsCacheUtils.getPresetIps();
        for (Map.Entry<String, String> next : sHardCodeDnsMap.entrySet()) {
            String host = next.getKey();
            String ip = next.getValue();
            BigoLog.verbose(TAG, "initHardCodeDnsCache() called" + " host= " + host + " ,ip=" + ip);
            try {
                byte[] ipints = IpUtils.ipToBytes(ip);
                // getByAddress pairs the host name with the bytes without any DNS query. It throws
                // UnknownHostException when the byte length is neither 4 nor 16; that entry is
                // then skipped.
                List<InetAddress> inetAddresses = Collections.singletonList(InetAddress.getByAddress(host, ipints));
                DnsCacheEntry dnsItem = new DnsCacheEntry(inetAddresses, System.currentTimeMillis());
                // The LruCache holds SYSCACHESIZE (30) entries, so presets beyond that evict the
                // earliest ones.
                hardCodeDnsCache.put(host, dnsItem);
            } catch (UnknownHostException e) {
                BigoLog.debugWithThrowable(TAG, "initHardCodeDnsCache: e", e);
            }
        }
    }

    /**
     * 通过后端接口获取基线映射
     */
    private List<InetAddress> getHostFromBackCache(String hostName) {
        List<InetAddress> result = new ArrayList<>();

        List<InetAddress> hosts = backDnsCache.get(hostName);

        //配置过期
        if (needFetch()) {
            BigoLog.verbose(TAG, "getHostFromBackLinkdCache: cache expired,return");
            if (sDnsMode == 2) {
                return result;
            }
        }

        if (hosts != null) {
            result.addAll(hosts);
        }

        return result;
    }

    /**
     * 通过后端接口获取IP建联服务器映射
     */
    private List<InetAddress> getHostFromFrontCache(String hostName) {

        List<InetAddress> result = new ArrayList<>();

        List<InetAddress> hosts = frontDnsCache.get(hostName);

        //配置过期
        if (needFetch()) {
            BigoLog.verbose(TAG, "getHostFromBackLinkdCache: cache expired,return");
            if (sDnsMode == 2) {
                return result;
            }
        }

        if (hosts != null) {
            result.addAll(hosts);
        }

        return result;
    }


    /**
     * 从系统DNS获取ip，并把查到的ip(非空时）缓存起来
     */
    private List<InetAddress> getHostFromSysCache(String hostName, boolean sync) {
        List<InetAddress> result = new ArrayList<>();

        // 判断DNS 是否过期
        DnsCacheEntry tmp = sysDnsCache.get(hostName);
        // An entry older than CACHE_TTL counts as missing, e.g. created 300001 ms ago is expired
        // while 300000 ms is not.
        if (tmp == null || isSysCacheExpired(tmp.getCreateTime())) {
            BigoLog.verbose(TAG, "getHostFromSysCache, go query:" + hostName);
            if (sync) {
                queryHostSync(hostName);
            } else {
                queryHostAsync(hostName);
            }
            // On the async path the query has usually not finished, so this re-read returns the
            // still-cached expired entry, or null on a first miss.
            tmp = sysDnsCache.get(hostName);
        }

        if (tmp != null) {
            result.addAll(tmp.getAddresses());
        }

        BigoLog.verbose(TAG,
                String.format(Locale.ENGLISH, "getHostFromSysCache hostname:%s ip:%s",
                        hostName, result));
        return result;
    }

    /**
     * 从硬编码策略中获取
     */
    private List<InetAddress> getHostFromHardCode(String hostName) {
        List<InetAddress> result = new ArrayList<>();
        DnsCacheEntry tmp = hardCodeDnsCache.get(hostName);
        if (tmp != null) {
            result.addAll(tmp.getAddresses());
        }
        return result;
    }

    /**
     * 需要定时获取或者强制获取时，都将needfetch置为true
     */
    private boolean needFetch() {
        boolean needfetch = false;
        SharedPreferences shared = HttpDnsCacheUtils.openCachePrefs();
        // The force flag is read through consumeForceFetchFlag; when set, the interval checks are
        // skipped.
        boolean forcefetch = HttpDnsCacheUtils.consumeForceFetchFlag(shared);
        if (forcefetch) {
            BigoLog.verbose(TAG, "Force fetch");
            needfetch = true;
        } else {
            Long now = System.currentTimeMillis();
            // Both gaps must pass: e.g. lastSyncTime 0 and lastFetchTime 200000 ms ago gives true,
            // but lastFetchTime 100000 ms ago gives false.
            if (now - lastSyncTime > FETCH_INTERVAL && now - lastFetchTime > MIN_FETCH_INTERVAL) {
                needfetch = true;
            }
            if (needfetch) {
                BigoLog.verbose(TAG, "Expired go fetch");
            }
        }

        // The fetching flag keeps only one fetch task queued; the result is still returned as true
        // to callers while it runs.
        if (needfetch && !fetching) {
            lastFetchTime = System.currentTimeMillis();
            fetching = true;
            ExecutorHolder.execute(new Runnable() {
                @Override
                public void run() {
                    finishFetch();
                }
            });
        }
        return needfetch;
    }

    private void finishFetch() {
        if (!fetching) {
            return;
        }
        fetching = false;
        // Stamping again when the task actually runs pushes the next time-based fetch
        // MIN_FETCH_INTERVAL past this moment.
        lastFetchTime = System.currentTimeMillis();
        HttpDnsService.fetchDnsConfig();
    }

    public void setExpired() {
        BigoLog.verbose(TAG, "setExpired");
        // Zero makes the FETCH_INTERVAL test pass on the next needFetch, but a fetch still waits
        // for MIN_FETCH_INTERVAL since the last one.
        lastSyncTime = 0l;

        ExecutorHolder.execute(new Runnable() {
            @Override
            public void run() {
                SharedPreferences shared = HttpDnsCacheUtils.openCachePrefs();
                // Persists the zeroed time, so loadCaches in a new instance also sees the config
                // as due for fetch.
                HttpDnsCacheUtils.saveFetchedTime(shared, lastSyncTime);
                clearSysCache();
                synchronized (mConflictRecord) {
                    mConflictRecord.clear();
                }
            }

        });
    }

    private static List<InetAddress> resolveAll(final String hostname)
            throws UnknownHostException {
        if (hostname == null) {
            throw new UnknownHostException("hostname == null");
        }
        // InetAddress.getAllByName returns at least one address or throws; Arrays.asList wraps it
        // as a fixed-size list.
        return Arrays.asList(InetAddress.getAllByName(hostname));
    }

    public void queryHostAsync(final String hostName) {
        if (TextUtils.isEmpty(hostName)) {
            return;
        }
        ExecutorHolder.execute(new Runnable() {
            @Override
            public void run() {
                queryHostSync(hostName);
            }
        });
    }

    private void queryHostSync(final String host) {
        List<InetAddress> addresses = null;
        try {
            addresses = resolveAll(host);
        } catch (UnknownHostException | SecurityException | Error e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        if (addresses != null && addresses.size() > 0) {
            sysDnsCache.put(host, new DnsCacheEntry(addresses, System.currentTimeMillis()));
            synchronized (mConflictRecord) {
                // A fresh system answer drops the host's report stamp, so a conflict with the new
                // addresses can be reported at once.
                mConflictRecord.remove(host);
            }
        }
    }

    /**
     * 系统dns是否过期
     */
    private boolean isSysCacheExpired(long time) {
        return System.currentTimeMillis() - time > CACHE_TTL;
    }

    private void clearSysCache() {
        sysDnsCache.evictAll();
    }

    /**
     * The method lock and initLock both guard the load; the flag makes later calls return
     * immediately.
     */
    public synchronized void loadCaches() {
        synchronized (initLock) {
            if (initialized) {
                return;
            }

            SharedPreferences pref = HttpDnsCacheUtils.openCachePrefs();
            lastSyncTime = HttpDnsCacheUtils.getFetchedTime(pref);
            HttpDnsCacheUtils.loadDnsCache(pref, frontDnsCache, backDnsCache);

            BigoLog.verbose(TAG, "init() done"
                    + " doLoad done"
                    + " mBackDnsCache:" + backDnsCache
                    + ", mFrontDnsCache:" + frontDnsCache);

            initialized = true;
        }
    }


    /**
     * Looks up an InetAddress for the provided host String.
     *
     * @param hostName to resolve
     * @return address
     */
    public List<InetAddress> lookupFromCache(String hostName) {
        if (TextUtils.isEmpty(hostName)) {
            BigoLog.verbose(TAG, "lookupFromCache: empty hostName,return");
            return null;
        }

        if (!initialized) {
            loadCaches();
        }

        List<InetAddress> frontLinkdCache = getHostFromFrontCache(hostName);
        List<InetAddress> backLinkdCache = getHostFromBackCache(hostName);


        // A host found in neither map is queued in prefs through recordHost, so a later config
        // fetch can cover it.
        boolean isAddToFetch = frontLinkdCache.size() == 0 && backLinkdCache.size() == 0;
        if (isAddToFetch) {
            recordHost(hostName);
        }

        if (sDnsMode != 1 && sDnsMode != 3) {
            // The non-blocking query may return stale or no system addresses; a fresh answer
            // appears on a later lookup.
            List<InetAddress> srtInfo = getHostFromSysCache(hostName, false);
            sRegistry.frontIps.set(frontLinkdCache);
            sRegistry.sysIps.set(srtInfo);
            sRegistry.backIps.set(backLinkdCache);
            sRegistry.frontIps.set(frontLinkdCache);
            List<InetAddress> inetAddresses = new ArrayList<>();
            if (backLinkdCache.size() > 0) {
                // Back addresses are appended to the system list, so mergeAddresses and the
                // conflict check treat them as system answers.
                srtInfo.addAll(backLinkdCache);
            }
            if (frontLinkdCache.size() > 0) {
                if (srtInfo.size() > 0) {
                    inetAddresses = mergeAddresses(frontLinkdCache, srtInfo);
                } else {
                    inetAddresses.addAll(frontLinkdCache);
                }
            } else {
                // 返回系统dns
                inetAddresses = new ArrayList<>();
                Set<String> prefetchDNSHost = HttpDnsService.getPrefetchHosts();
                if (prefetchDNSHost != null && prefetchDNSHost.contains(hostName)) {
                    inetAddresses.addAll(srtInfo);
                }
            }
            return inetAddresses;
        }
        List<InetAddress> inetAddresses = new ArrayList<>();
        if (frontLinkdCache.size() > 0) {
            inetAddresses.addAll(frontLinkdCache);
            sRegistry.frontIps.set(frontLinkdCache);
        } else {
            // This branch blocks on the system resolver when the cached answer is missing or
            // expired.
            List<InetAddress> sysdns = getHostFromSysCache(hostName, true);
            List<InetAddress> hardCodeDns = getHostFromHardCode(hostName);
            sRegistry.sysIps.set(sysdns);
            sRegistry.backIps.set(backLinkdCache);
            sRegistry.hardCodeIps.set(hardCodeDns);
            // Each lower-priority list loses addresses already taken, keeping order system, back,
            // preset. Example: system [A], back [A,B], preset [B,C] gives [A,B,C].
            backLinkdCache.removeAll(sysdns);
            hardCodeDns.removeAll(backLinkdCache);
            hardCodeDns.removeAll(sysdns);
            inetAddresses.addAll(sysdns);//获取系统DNS
            inetAddresses.addAll(backLinkdCache); //获取backlinka cache
            inetAddresses.addAll(hardCodeDns);//获取硬编码
        }
        return inetAddresses;
    }

    /**
     * 合并2组ip，并上报差异
     */
    private List<InetAddress> mergeAddresses(List<InetAddress> inMyCache, List<InetAddress> inSysCache) {
        // Keeps front addresses first and appends unseen system ones by InetAddress equality, e.g.
        // front [A] and system [B,A] give [A,B].
        List<InetAddress> inetAddresses = new ArrayList<>(inMyCache);
        for (InetAddress add : inSysCache) {
            if (!inetAddresses.contains(add)) {
                inetAddresses.add(add);
            }
        }
        reportConflict(inMyCache, inSysCache);
        return inetAddresses;
    }

    private void reportConflict(final List<InetAddress> inMyCache, final List<InetAddress> inSysCache) {

        if (inMyCache == null || inSysCache == null) {
            return;
        }

        ExecutorHolder.execute(new Runnable() {
            @Override
            public void run() {
                // A conflict means some front address is missing from the system list. For
                // example, front [A,B] with system [A] conflicts because B is absent.
                if (inSysCache.size() > 0) {
                    boolean conflict = false;
                    for (InetAddress add : inMyCache) {
                        if (!inSysCache.contains(add)) {
                            conflict = true;
                            break;
                        }
                    }

                    if (conflict) {
                        // The host name comes from the first system address; addresses from
                        // getAllByName carry the queried name.
                        String hostname = inSysCache.get(0).getHostName();
                        boolean reported = false;
                        synchronized (mConflictRecord) {
                            Long rptime = mConflictRecord.get(hostname);
                            if (rptime != null) {
                                long now = System.currentTimeMillis();
                                reported = (now - rptime) < CONFLICT_WINDOW;
                            }

                            if (reported) {
                                BigoLog.verbose(TAG, "ips for:" + hostname + " conflict, but already reported, ignore！");
                                return;
                            }
                            // The stamp is written under the lock before reporting, so concurrent
                            // tasks for the same host skip the report.
                            mConflictRecord.put(hostname, System.currentTimeMillis());
                        }

                        //只有检测到hostname对应的ip在本地和系统dns中不一致的时候才会上报
                        HttpDnsService.reportConflict(hostname, inMyCache, inSysCache);
                    }
                }
            }
        });
    }

    public void recordHost(String hostname) {
        ExecutorHolder.execute(new Runnable() {
            @Override
            public void run() {
                SharedPreferences shared = HttpDnsCacheUtils.openCachePrefs();
                // Runs off the calling thread, so lookups never wait on prefs writes.
                HttpDnsCacheUtils.addHostToFetch(shared, hostname);
            }
        });
    }

    private static final class SingletonHolder {
        private static DnsCacheManager instance = new DnsCacheManager();
    }

}
