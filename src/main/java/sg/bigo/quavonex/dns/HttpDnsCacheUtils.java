/*
 * Persists per-host DNS results in an MMKV-backed SharedPreferences store and rebuilds in-memory
 * front and back caches from it. There is one store per process kind, "ui" or "service". Each host
 * key maps to a string set whose entries hold a list type followed by addresses encoded as ints.
 * Three reserved keys share the same store: cache_fetched_time, force_fetch_flag and version_flag.
 * getAllHostNames filters them out, and loadDnsCache skips them because they are not sets.
 * addHostToFetch registers a host with an empty set and raises the force-fetch flag, which
 * consumeForceFetchFlag reads and clears.
 */
package sg.bigo.quavonex.dns;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.mmkv.MMKVSharedPreferences;

import quavonex.client.BigoLog;

import httpstat.HttpDnsService;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import app.util7.AppContext;

import app.util6.IpUtils;

public class HttpDnsCacheUtils {
    /**
     * getAllHostNames always includes these hosts, even when the store is empty or unreadable.
     */
    public static final Set<String> defaultHosts = HttpDnsService.getDefaultHosts();
    public static final HashMap<String, String> presetIps = HttpDnsService.getPresetIps();
    public static String processTag;

    static {
        // Decided once at class load. The tag forms part of the store ID, so UI and service
        // processes keep separate caches.
        boolean uiProcess = HttpDnsService.isUIProcess();
        processTag = uiProcess ? "ui" : "service";
    }

    public static SharedPreferences openCachePrefs() {
        AppContext.getContext();
        return MMKVSharedPreferences.mmkvWithID("HttpDnsCache_" + processTag);
    }

    /**
     * Only the key's presence matters, not its stored value. The key is removed with apply, so
     * this returns true once per raised flag.
     */
    public static boolean consumeForceFetchFlag(SharedPreferences sp) {
        boolean flag = false;
        if (sp.contains("force_fetch_flag")) {
            sp.edit().remove("force_fetch_flag").apply();
            flag = true;
        }
        return flag;
    }

    /**
     * Returns null when getAll throws a NullPointerException, and every caller here treats null as
     * an unreadable store.
     */
    public static Map<String, ?> getAllEntries(SharedPreferences sp) {
        Map<String, ?> allMap = null;
        try {
            allMap = sp.getAll();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        BigoLog.verbose("HttpDns", "getAll allMap:" + allMap);
        return allMap;
    }

    /**
     * The result is the default hosts plus every stored key minus the reserved keys. For example,
     * defaults {a} and stored keys {b, version_flag} give {a, b}.
     */
    public static Set<String> getAllHostNames(SharedPreferences sp) {
        Set<String> allKeys = new HashSet<>();
        allKeys.addAll(defaultHosts);
        Map<String, ?> allMap = getAllEntries(sp);
        if (allMap == null) {
            BigoLog.debug("HttpDns", "getAllHostNames all == null from sp");
        } else {
            allKeys.addAll(allMap.keySet());
            allKeys.remove("cache_fetched_time");
            allKeys.remove("force_fetch_flag");
            allKeys.remove("version_flag");
        }
        return allKeys;
    }

    public static void clearCache(SharedPreferences sp) {
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.apply();
        BigoLog.verbose("HttpDns", "clear");
    }

    public static void loadDnsCache(SharedPreferences sp
            , Map<String, List<InetAddress>> frontDnsCache, Map<String, List<InetAddress>> backDnsCache) {
        // Nothing is loaded without a store and a front map. The back map may be null only in mode
        // 1.
        if (sp == null || frontDnsCache == null)
            return;
        int mode = DnsCacheManager.getDnsMode();
        if (mode != 1 && backDnsCache == null) {
            return;
        }
        Map<String, ?> allMap = getAllEntries(sp);
        if (allMap == null)
            return;

        Set<String> allKey = allMap.keySet();
        Map<String, List<InetAddress>> tmpFrontDnsCache = new HashMap<>();
        Map<String, List<InetAddress>> tmpBackDnsCache = new HashMap<>();

        for (String hostName : allKey) {
            // Only string-set values are host entries. The reserved long, boolean and int values
            // fail this test and are skipped.
            if (allMap.get(hostName) instanceof Set<?>) {
                List<InetAddress> ipList = new ArrayList<>();
                String ipListType;
                Set<?> ipSet = (Set<?>) allMap.get(hostName);
                // This sets the default type for a host: front in mode 2, back otherwise. The
                // first field of each entry overrides it, so the last parsed entry decides which
                // cache receives the whole address list of the host.
                if (mode == 2) {
                    ipListType = "front";
                } else {
                    ipListType = "back";
                }
                for (Object ipStr : ipSet) {
                    if (ipStr instanceof String && !TextUtils.isEmpty((String) ipStr)) {
                        // Entry format: "<type>,<ip as int>,<ip as int>,..."
                        String[] ips = ((String) ipStr).split(String.valueOf(','));

                        if (ips != null && ips.length > 0) {
                            // For an entry "back,16843009,33686018", the type becomes back and
                            // both ints become addresses labelled with hostName. A non-numeric
                            // field is logged and skipped without dropping the rest.
                            ipListType = ips[0];
                            for (int i = 1; i < ips.length; i++) {
                                try {
                                    int ipInt = Integer.valueOf(ips[i]);
                                    InetAddress inetAddress = InetAddress.getByAddress(hostName, IpUtils.intToBytes(ipInt));
                                    ipList.add(inetAddress);
                                } catch (UnknownHostException | NumberFormatException e) {
                                    BigoLog.error("HttpDns", String.format(Locale.ENGLISH, "doLoad parse fail. [ip:%s]", ips[i]), e);
                                }
                            }
                        } else {
                            BigoLog.info("HttpDns", String.format(Locale.ENGLISH, "ips invalid. [ips:%s]", Arrays.asList(ips).toString()));
                        }
                    } else {
                        BigoLog.info("HttpDns", String.format(Locale.ENGLISH, "ip invalid. [ip:%s]", ipStr));
                    }
                }
                // Hosts with no valid address are left out of both caches. This includes hosts
                // just added by addHostToFetch, whose set is empty.
                if (ipList.size() > 0) {
                    switch (ipListType) {
                        case "front":
                            tmpFrontDnsCache.put(hostName, ipList);
                            break;
                        case "back":
                            tmpBackDnsCache.put(hostName, ipList);
                            break;
                        default:
                            BigoLog.info("HttpDns", String.format(Locale.ENGLISH, "ipListType invalid. [ipListType:%s]", ipListType));
                    }
                } else {
                    BigoLog.info("HttpDns", String.format(Locale.ENGLISH, "ipList is empty"));
                }
            }
        }
        // The target maps are replaced only after the whole store is parsed, so an early return
        // above leaves their old contents untouched. The back map is refilled only when one was
        // passed in.
        frontDnsCache.clear();
        frontDnsCache.putAll(tmpFrontDnsCache);
        if (backDnsCache != null) {
            backDnsCache.clear();
            backDnsCache.putAll(tmpBackDnsCache);
        }

        return;
    }

    public static void addHostToFetch(SharedPreferences sp, String hostName) {
        // Hosts already stored are skipped, so their saved addresses are not replaced by an empty
        // set.
        if (!TextUtils.isEmpty(hostName) && !sp.contains(hostName)) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putStringSet(hostName, new HashSet<String>() {
            });
            editor.putBoolean("force_fetch_flag", true);
            editor.apply();
            BigoLog.verbose("HttpDns", "addToFetch hostName:" + hostName);
        }
    }

    public static void saveFetchedTime(SharedPreferences sp, Long value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("cache_fetched_time", value);
        editor.apply();
    }

    /**
     * Returns 0 when sp is null or no fetch time has been saved.
     */
    public static long getFetchedTime(SharedPreferences sp) {
        long result = 0;
        if (sp != null) {
            result = sp.getLong("cache_fetched_time", 0);
        }
        return result;
    }

    public static Map<String, String> getPresetIps() {
        return presetIps;
    }

    /**
     * The version is stored under a reserved key that host listing and cache loading both exclude.
     */
    public static void saveVersion(SharedPreferences sp, int value) {
        sp.edit().putInt("version_flag", value).apply();
    }

    /**
     * Returns 0 when no version has been saved.
     */
    public static int getVersion(SharedPreferences sp) {
        return sp.getInt("version_flag", 0);
    }
}
