/*
 * Turns the stored GlobalConfig and a per-request RequestConfig into a configured
 * OkHttpClient.Builder. init must run once first: it stores the context and config, then sets up
 * stat reporting if a stat config exists, and a second call throws. createOkHttpBuilder then
 * checks each optional collaborator with a has* helper and each request flag, creating
 * interceptors in a fixed order. It also attaches a shared, lazily created HttpDnsResolver when
 * HTTP DNS applies. The has* helpers read ConfigHolder each time, so they report false before a
 * config is set.
 */
package quavonex.client;

import android.app.Application;

import app.httpstat.HttpStatHelper;
import app.httpstat.HttpStatManager;
import app.httptoken.TokenHttpInterceptor;
import app.httptoken.TokenProvider;
import app.melrivo.MelriVoInterceptor;
import app.linkd2.LinkdChannel;
import app.linkd2.LinkdChannelHookInterceptor;
import app.util7.AppContext;

import sg.bigo.quavonex.dns.DnsCacheManager;
import sg.bigo.quavonex.dns.HttpDnsResolver;
import sg.bigo.quavonex.stat.HttpStatInterceptor;
import sg.bigo.quavonex.stat.IpStatInterceptor;

import dnsconfig.DnsConfig;

import fronting.DomainFrontingInterceptor;

import httpproxy.HttpConfigInterceptor;

import net.telvirix.DnsConfigAdapter;
import net.landevex.CommonParamsInterceptor;
import net.landevex.NetworkLogInterceptor;
import net.landevex.NpeInterceptor;
import net.landevex.ResponseLogInterceptor;
import net.landevex.SecurityExceptionInterceptor;
import net.landevex.SslSessionInterceptor;
import net.torbeto.RetryInterceptor;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;

import signing.CryptoHelper;
import signing.HashHelper;
import signing.SignHelper;

public class HttpClientManager {

    /**
     * Set only at the end of init, so a failure in stat setup leaves it false.
     */
    private static boolean initialized = false;
    /**
     * Lazily created by getDnsResolver and then shared by every builder that uses HTTP DNS.
     */
    private static HttpDnsResolver dnsResolver = null;
    /**
     * Its current value, starting at 0, is handed to each new HttpStatInterceptor.
     */
    private static AtomicInteger cronetInstallCount = new AtomicInteger(0);

    /**
     * 只能初始化一次
     */
    public synchronized static void init(GlobalConfig globalConfig) {
        if (isInitialized()) {
            throw new RuntimeException("QuavoNexClient can only init once!");
        }
        // The config must be stored before the stat check, since hasStatConfig reads it from
        // ConfigHolder and would otherwise return false.
        AppContext.setContext(globalConfig.getContext()); // set app context
        ConfigHolder.setConfig(globalConfig); // set config

        if (hasStatConfig()) {
            HttpStatManager.getInstance().setReporter(globalConfig.getStatConfig());
            // The application context is cast to Application, so it must be one or this throws
            // ClassCastException.
            HttpStatHelper.init((Application) globalConfig.getContext().getApplicationContext());
        }
        if (isLegacyMode()) {
        }

        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static OkHttpClient.Builder createOkHttpBuilder(RequestConfig config) {
        // Checks only that a config is stored, which init does; calling this before that throws.
        if (!ConfigHolder.isConfigSet()) {
            throw new RuntimeException("you should call init first!");
        }
        GlobalConfig globalConfig = ConfigHolder.getConfig();
        // useConfig comes from shouldCheckDns and gates both HTTP DNS here and the resolver given
        // to HttpConfigInterceptor below.
        final boolean useConfig = config.shouldCheckDns();
        // HTTP DNS needs both the request's check and a global DnsConfig; if either is missing,
        // the resolver step is skipped.
        boolean httpdns = useConfig && hasDnsConfig();
        OkHttpClient.Builder b = new OkHttpClient.Builder();

        if (httpdns) {
            b.h(getDnsResolver(globalConfig));
        }

        // A per-request user agent wins; null falls back to the global one, whose default is
        // "QuavoNexClient".
        String ua = config.getUserAgent();
        if (ua == null) {
            ua = globalConfig.getUserAgent();
        }

        if (hasLinkdChannel() && config.getLinkdEnabled()) {
            LinkdChannel linkdChannel = globalConfig.getLinkdChannel();
            boolean tunnelEnabled = config.getTokenEnabled();
            b = b.a(new LinkdChannelHookInterceptor(linkdChannel, tunnelEnabled));
        }

        // Stat interceptors need both a global stat config and getCronetEnabled on the request.
        if (hasStatConfig() && config.getCronetEnabled()) {
            int installStatus = cronetInstallCount.get();
            b = b.a(new HttpStatInterceptor(installStatus));
            b = b.b(new IpStatInterceptor());
        }

        // These three are created for every builder, whatever the configs say.
        b = b.a(new NpeInterceptor());
        b = b.a(new SecurityExceptionInterceptor());
        b = b.a(new SslSessionInterceptor());

        // TokenHttpInterceptor is added only when a global provider exists and the request keeps
        // tokens on.
        if (hasTokenHelper() && config.getTokenEnabled()) {
            TokenProvider cryptoHelper = null;
            if (config.getTokenEnabled()) {
                cryptoHelper = globalConfig.getTokenHelper();
            }
            b = b.a(new TokenHttpInterceptor(cryptoHelper));
        }
        // Each helper is passed only if the request allows it, otherwise null, and
        // CommonParamsInterceptor is always added. Example: disableSign() leaves cryptoHelper null
        // while the sign and hash helpers still pass through.
        CryptoHelper cryptoHelper = null;
        if (config.shouldPrepare() && config.getSignEnabled()) {
            cryptoHelper = globalConfig.getCryptoHelper();
        }
        SignHelper signHelper = null;
        if (config.shouldPrepare() && config.getSignHelperEnabled()) {
            signHelper = globalConfig.getSignHelper();
        }
        HashHelper hashHelper = null;
        if (config.getHashEnabled()) {
            hashHelper = globalConfig.getHashHelper();
        }
        b = b.a(new CommonParamsInterceptor(ua, cryptoHelper, signHelper, hashHelper));
        if ((useConfig && config.shouldUseStat())) {
        }
        if (hasDomainFronting()) {
            b = b.a(new DomainFrontingInterceptor());
        }
        if ((useConfig && config.shouldUseTls())) {
        }
        if (hasHostSwitcher()) {
            b = b.a(new MelriVoInterceptor());
        }
        // Example: with a SchemeChange set and protocol switching on, disableTokenHelper() makes
        // isTokenHelperMissing true and adds RetryInterceptor.
        if (config.getProtocolEnabled() && hasSchemeChange() && isTokenHelperMissing(config)) {
            b = b.a(new RetryInterceptor());
        }
        b = b.b(new ResponseLogInterceptor());
        // NetworkLogInterceptor is added only outside production mode, that is, when the config
        // was built with debug(true).
        if (!ConfigHolder.isProductionMode()) {
            b = b.b(new NetworkLogInterceptor());
        }

        if (hasProxy()) {
            HttpDnsResolver resolver = null;
            // HttpConfigInterceptor gets the shared resolver only if HTTP DNS is active for this
            // builder and the request allows retry; otherwise it gets null.
            if ((useConfig && config.shouldRetry()) && httpdns) {
                resolver = getDnsResolver(globalConfig);
            }
            HttpConfigInterceptor interceptor = new HttpConfigInterceptor(resolver);
            b = b.a(interceptor);
        }
        if (hasDefaultTimeout()) {
            b = b.k(5L, TimeUnit.SECONDS);
        }
        return b;
    }

    /**
     * Synchronized lazy singleton: the first call sets the DNS mode from that config's retry limit
     * and creates the resolver; later calls return the same resolver and ignore their argument.
     */
    public synchronized static HttpDnsResolver getDnsResolver(GlobalConfig globalConfig) {
        if (dnsResolver == null) {
            DnsConfig eventListener = globalConfig.getDnsConfig();
            if (eventListener != null) {
                // Assumes the supplied DnsConfig is a DnsConfigAdapter; any other
                // implementation throws ClassCastException.
                DnsConfigAdapter adapter = (DnsConfigAdapter) eventListener;
                DnsCacheManager.setDnsMode(adapter.getRetryLimit());
            }
            dnsResolver = new HttpDnsResolver();
        }
        return dnsResolver;
    }


    /**
     * Like the other has* checks, true only when a config is stored and the named collaborator in
     * it is non-null.
     */
    public static boolean hasHostSwitcher() {
        GlobalConfig globalConfig = ConfigHolder.getConfig();
        if (globalConfig == null) {
            return false;
        }
        if (globalConfig.getHostSwitcher() == null) {
            return false;
        }
        return true;
    }


    public static boolean hasDnsConfig() {
        GlobalConfig globalConfig = ConfigHolder.getConfig();
        if (globalConfig == null) {
            return false;
        }

        if (globalConfig.getDnsConfig() == null) {
            return false;
        }

        return true;
    }

    public static boolean hasSchemeChange() {
        GlobalConfig globalConfig = ConfigHolder.getConfig();
        if (globalConfig == null) {
            return false;
        }

        if (globalConfig.getSchemeChange() == null) {
            return false;
        }

        return true;
    }

    public static boolean hasStatConfig() {
        GlobalConfig globalConfig = ConfigHolder.getConfig();
        if (globalConfig == null) {
            return false;
        }

        if (globalConfig.getStatConfig() == null) {
            return false;
        }

        return true;
    }

    public static boolean hasLinkdChannel() {
        GlobalConfig globalConfig = ConfigHolder.getConfig();
        if (globalConfig == null) {
            return false;
        }

        if (globalConfig.getLinkdChannel() == null) {
            return false;
        }

        return true;
    }

    public static boolean hasTokenHelper() {
        GlobalConfig globalConfig = ConfigHolder.getConfig();
        if (globalConfig == null) {
            return false;
        }

        if (globalConfig.getTokenHelper() == null) {
            return false;
        }

        return true;
    }

    public static boolean hasDomainFronting() {
        GlobalConfig globalConfig = ConfigHolder.getConfig();
        if (globalConfig == null) {
            return false;
        }

        if (globalConfig.getDomainFronting() == null) {
            return false;
        }

        return true;
    }

    public static boolean isLegacyMode() {
        return false;
    }

    public static boolean hasProxy() {
        GlobalConfig globalConfig = ConfigHolder.getConfig();
        if (globalConfig == null) {
            return false;
        }

        if (globalConfig.getProxy() == null) {
            return false;
        }

        return true;
    }

    /**
     * True whenever the QUIC status is 0, which includes having no config or no QuicHelper.
     */
    public static boolean hasDefaultTimeout() {
        int quicStatus = ConfigHolder.getQuicStatus();
        if (quicStatus != 0) {
            return false;
        }
        return true;
    }

    /**
     * When the request keeps tokens on, true only if a config exists without a token provider;
     * with no config at all it returns false, so RetryInterceptor is not added.
     */
    public static boolean isTokenHelperMissing(RequestConfig config) {
        if (!config.getTokenEnabled()) { // 如果token都关闭了，一定是true
            return true;
        }
        GlobalConfig globalConfig = ConfigHolder.getConfig();
        if (globalConfig == null) {
            return false;
        }
        TokenProvider tokenHelper = globalConfig.getTokenHelper();
        if (tokenHelper != null) {
            return false;
        }
        return true;
    }
}
