/*
 * Builds and hands out one shared OkHttpClient for outgoing HTTP traffic and decides which
 * addresses its connections use. getClient creates the client on first use through createClient,
 * which sets timeouts, a traffic-stats interceptor, the ServerIpInterceptor that logs each
 * response with the server address it came from, direct connections with no proxy, and HardcodeDns
 * for host lookups. HardcodeDns tries the externally set HostResolver, then the system resolver
 * while the sender's failure count stays under 5, and finally the fixed address list. Because
 * externalDns is read on every lookup, a resolver set later applies to lookups after that.
 */
package app.netutil;

import app.config.HostResolver;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.internal.connection.RealConnection;

import org.json.JSONObject;

import app.stat.CoreStatLog;
import app.stat.LogDispatcher;
import app.util7.AppContext;

public class HttpUtils {

    private static final String TAG = "BLiveStatisSDK";

    public static final ConcurrentHashMap<String, Boolean> hostFlags = new ConcurrentHashMap<>();
    /**
     * Volatile so that the unlocked null test in getClient sees a fully built client published by
     * another thread.
     */
    public static volatile OkHttpClient mClient = null;
    public static HostResolver externalDns; // 外部传入的 dns

    /**
     * Fallback IP literals used by HardcodeDns when neither resolver produced an address; each
     * fallback shuffles this array in place, so its order changes between calls.
     */
    public static String[] hardcodedIps = new String[]{
            "203.0.113.36",
            "203.0.113.100",
            "203.0.113.133"
    };

    public static HostResolver getExternalDns() {
        return externalDns;
    }

    public static void setExternalDns(HostResolver dns) {
        externalDns = dns;
    }

    public static JSONObject config = null;

    /**
     * Assigns a new client to mClient on every call, replacing any earlier one; getClient calls it
     * only while mClient is null. Connect waits up to 40 s, reads and writes up to 60 s each.
     */
    public static void createClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(40 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(60 * 1000, TimeUnit.MILLISECONDS)
                .writeTimeout(60 * 1000, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .addInterceptor(new HttpTrafficStatsInterceptor(3))
                .addNetworkInterceptor(new ServerIpInterceptor())
                .dns(new HardcodeDns()) //自定义域名解析器
                ;

        // NO_PROXY makes every connection go straight to the addresses HardcodeDns returns,
        // ignoring any system proxy setting.
        builder.proxy(Proxy.NO_PROXY);

        mClient = builder.build();
        // The dispatcher caps asynchronous calls at 5 in flight overall and 5 per host, so one
        // host can take the whole pool.
        mClient.dispatcher().setMaxRequestsPerHost(5);
        mClient.dispatcher().setMaxRequests(5);
    }

    /**
     * Double-checked lazy creation: the unlocked test skips locking once the client exists, and
     * the repeated test under the class lock stops two threads that both saw null from each
     * building a client.
     */
    public static OkHttpClient getClient() {

        if (mClient == null) {
            synchronized (HttpUtils.class) {
                if (mClient == null) {
                    createClient();
                }
            }
        }

        return mClient;
    }
    public static int getMaxRequests() {
        return getClient().dispatcher().getMaxRequests();
    }

    public static int getMaxRequestsPerHost() {
        return getClient().dispatcher().getMaxRequestsPerHost();
    }



    /**
     * Logs the URL and returns it unchanged.
     */
    public static String toServerUrl(String originUrl) {
        CoreStatLog.log(TAG, "HttpUtils#toServerUrl: " + originUrl);
        return originUrl;
    }

    /**
     * Registered as a network interceptor, so it runs after a connection has been chosen, which is
     * what lets it read that connection's route.
     */
    public static final class ServerIpInterceptor implements Interceptor {

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            // The address is read before proceed and stays null when the chain has no connection
            // or no route.
            String ip = null;
            // The cast assumes OkHttp's own connection class; the route's socket address is the
            // resolved IP and port the connection was dialed to.
            if (chain.connection() != null && ((RealConnection)chain.connection()).route() != null){
                ip = ((RealConnection) (chain.connection())).route().socketAddress().toString();
            }

            try {
                Response response = chain.proceed(chain.request());
                if (null != response) {
                    CoreStatLog.log(TAG, "HttpUtils HttpServerIpInterceptor response code: " + response.code() + " Server=" + ip);
                }
                // A null response, or any response whose code is not 200, is logged as a warning
                // and still returned.
                if (null == response || (200 != response.code()) ) {
                    LogDispatcher.logWarn(TAG, response + ", Server = " + ip);
                }
                return response;
            } catch (Exception e) {
                LogDispatcher.logWarn(TAG, "HttpUtils HttpServerIpInterceptor exception, Server= " + ip);
                throw e;
            }
        }
    }

    /**
     * Resolves a host in up to three stages and returns the first non-empty result;
     * UnknownHostException never escapes, and an empty list comes back if every stage fails.
     */
    public static final class HardcodeDns implements Dns {

        @Override
        public List<InetAddress> lookup(String host) {
            List<InetAddress> inetAddresses = new ArrayList<InetAddress>();
            // Fetched up front because its failCount decides below whether the system resolver is
            // tried at all.
            HttpSender sender = HttpSender.getInstance(AppContext.getAppContext());
            try {
                if (getExternalDns() != null) {
                    inetAddresses = getExternalDns().resolve(host);
                    CoreStatLog.log(TAG, "HttpUtils externDns lookup hostname: "
                            + host + ", result:" + inetAddresses);
                    // A null or empty result is treated as a miss and replaced with a fresh list,
                    // so later stages never add to the resolver's own list.
                    if (inetAddresses != null && !inetAddresses.isEmpty()) {
                        return inetAddresses;
                    } else {
                        inetAddresses = new ArrayList<InetAddress>();
                    }
                }
            } catch (Exception e) {
                // A throwing external resolver is only logged; lookup falls through to the next
                // stage with the list still empty.
                LogDispatcher.logWarn(TAG, "extern lookup : " + host + e);
            }


            // At failCount 5 or more the system resolver is skipped and lookup goes straight to
            // the fixed addresses; at 4 it is still tried.
            if (sender.failCount < 5) {
                try {
                    InetAddress[] addresses = InetAddress.getAllByName(host);
                    if (addresses != null) {
                        for (InetAddress address : addresses) {
                            inetAddresses.add(address);
                            if (address != null){
                                CoreStatLog.log(TAG, "HttpUtils inetAddress getAllByName"
                                        + ", getHostName: " + address.getHostName()
                                        + ", getHostAddress:" + address.getHostAddress());
                            }
                        }
                    }

                    if (inetAddresses != null && !inetAddresses.isEmpty()) {
                        CoreStatLog.log(TAG, "HttpUtils use system lookup ip "
                                + inetAddresses + ", failed count: " + sender.failCount);
                        return inetAddresses;
                    } else {
                        inetAddresses = new ArrayList<InetAddress>();
                    }
                } catch (SecurityException | UnknownHostException e) {
                    // Only these two exceptions are caught here, and either one sends lookup on to
                    // the fixed addresses.
                    LogDispatcher.logWarn(TAG, "system lookup : " + host + e);
                }
            }

            // Arrays.asList is backed by hardcodedIps, so the shuffle reorders the shared array
            // itself; the random order spreads connections across the fixed servers.
            List<String> ipList = Arrays.asList(hardcodedIps);
            Collections.shuffle(ipList);
            for (String ip : ipList) {
                try {
                    // getAllByName on an IP literal only parses it and does no network lookup, so
                    // each entry normally yields one address.
                    InetAddress[] tmpList = InetAddress.getAllByName(ip);
                    // 这里不用 addAll，避免重复的ip
                    for (InetAddress singleIp : tmpList) {
                        if (!inetAddresses.contains(singleIp)) {
                            inetAddresses.add(singleIp);
                        }
                    }
                } catch (Exception  igonre) {
                    igonre.printStackTrace();
                }
            }

            CoreStatLog.log(TAG, "HttpUtils use hardcode ip " + inetAddresses
                    + ", failed count: " + sender.failCount);
            // May be empty if every fixed entry failed to parse, leaving OkHttp no address to
            // connect to.
            return inetAddresses;
        }
    }
}
