/*
 * Holds the process-wide settings and optional collaborators the HTTP client code reads, built
 * only through the nested GlobalConfigBuilder since the constructor and setters are private. Each
 * collaborator starts as null, and HttpClientManager's has* checks add an interceptor or setup
 * step only for the ones that are non-null. The builder mutates one instance from the start, and
 * build attaches the application context and hands that same instance back. The log delegate is
 * the exception: it goes straight to BigoLog rather than onto the config.
 */
package quavonex.client;

import android.content.Context;

import app.httpstat.HttpStatConfig;
import app.httptoken.TokenProvider;
import app.melrivo.HostResolver;
import app.melrivo.HostSwitchListener;
import app.linkd2.LinkdChannel;

import dnsconfig.DnsCallback;
import dnsconfig.DnsEventListener;
import dnsconfig.DnsConfig;

import fronting.DnsSource;
import fronting.DomainFrontingListener;

import httpproxy.HttpConfigHelper;

import quic.QuicHelper;

import net.telvirix.DnsConfigAdapter;

import signing.CryptoHelper;
import signing.HashHelper;
import signing.LogDelegate;
import signing.SchemeChange;
import signing.SignHelper;

public class GlobalConfig {

    // app context
    private Context appContext = null;

    // user agent
    private String userAgent = "QuavoNexClient";
    /**
     * Stored inverted: true means production. debug(true) sets it to false, and
     * ConfigHolder.isProductionMode returns this value.
     */
    private boolean notDebug = true;

    // cryptoHelper
    private CryptoHelper cryptoHelper = null;
    // tunnelHelper
    private TokenProvider tokenHelper = null;

    /**
     * Passed to CommonParamsInterceptor only when the request's shouldPrepare and
     * getSignHelperEnabled are both true.
     */
    private SignHelper signHelper = null;

    /**
     * Passed to CommonParamsInterceptor whenever the request's getHashEnabled is true; a null
     * helper passes through as null.
     */
    private HashHelper hashHelper = null;

    // hostswitcher
    private HostResolver hostSwitcher = null;
    /**
     * Set only together with the resolver, through hostSwitcher(...).
     */
    private HostSwitchListener hostSwitchListener = null;

    // dnsconfig
    private DnsConfig dnsConfig = null;
    /**
     * Never set directly: dnsConfig(...) derives it from the DnsConfigAdapter, so it stays null
     * when no DnsConfig was given.
     */
    private DnsCallback dnsCallback = null;
    /**
     * Stored exactly as passed to dnsConfig(...), including null.
     */
    private DnsEventListener dnsEventListener = null;


    // protocol switch
    private SchemeChange schemeChange = null;

    // stat related
    private HttpStatConfig statConfig = null;
    /**
     * When set and the request leaves linkd enabled, wrapped in a LinkdChannelHookInterceptor
     * together with the request's token flag.
     */
    private LinkdChannel linkdChannel = null;

    // domain fronting
    private DnsSource domainFronting = null;
    /**
     * Stored alongside domainFronting; only domainFronting decides whether
     * DomainFrontingInterceptor is added.
     */
    private DomainFrontingListener domainFrontingListener = null;


    /**
     * Its status feeds ConfigHolder.getQuicStatus; a non-zero status drops the default 5-second
     * timeout.
     */
    private QuicHelper quicHelper = null;

    private HttpConfigHelper proxy = null;


    /**
     * Private so instances only come from GlobalConfigBuilder.
     */
    private GlobalConfig() {
    }

    /**
     * Fluent builder: every method except build returns this, and all of them write straight into
     * the one config created in the constructor.
     */
    public static class GlobalConfigBuilder {

        private GlobalConfig config;

        public GlobalConfigBuilder() {
            config = new GlobalConfig();
        }

        /**
         * Stores context.getApplicationContext() rather than the passed context, so context must
         * be non-null. The same instance is returned on every call, and builder calls made after
         * build still change it.
         */
        public GlobalConfig build(Context context) {
            config.setContext(context.getApplicationContext());
            return config;
        }

        public GlobalConfigBuilder userAgent(String ua) {
            config.setUserAgent(ua);
            return this;
        }

        /**
         * Example: debug(true) stores notDebug=false, so isProductionMode is false and
         * NetworkLogInterceptor is added to new builders.
         */
        public GlobalConfigBuilder debug(boolean debug) {
            config.setNotDebug(!debug);
            return this;
        }

        /**
         * Used by CommonParamsInterceptor only when the request's shouldPrepare and getSignEnabled
         * are both true.
         */
        public GlobalConfigBuilder cryptoHelper(CryptoHelper cryptoHelper) {
            config.setCryptoHelper(cryptoHelper);
            return this;
        }

        /**
         * The provider enables TokenHttpInterceptor for requests with tokens on; while it is null,
         * isTokenHelperMissing reports true.
         */
        public GlobalConfigBuilder tokenHelper(TokenProvider tunnelHelper) {
            config.setTokenHelper(tunnelHelper);
            return this;
        }

        public GlobalConfigBuilder signHelper(SignHelper signHelper) {
            config.setSignHelper(signHelper);
            return this;
        }

        public GlobalConfigBuilder hashHelper(HashHelper hashHelper) {
            config.setHashHelper(hashHelper);
            return this;
        }

        /**
         * Sets the process-wide BigoLog delegate right away instead of storing it on the config,
         * so it takes effect even if build() is never called.
         */
        public GlobalConfigBuilder setLog(LogDelegate logDelegate) {
            BigoLog.setLogDelegate(logDelegate);
            return this;
        }

        /**
         * Only the resolver is checked by hasHostSwitcher; a listener without a resolver does not
         * add MelriVoInterceptor.
         */
        public GlobalConfigBuilder hostSwitcher(HostResolver hostResolver, HostSwitchListener listener) {
            config.setHostSwitcher(hostResolver);
            config.setHostSwitchListener(listener);
            return this;
        }

        /**
         * The first argument is the DnsConfig and, when non-null, must be a DnsConfigAdapter or
         * the cast throws ClassCastException. Passing null stores null but leaves any callback
         * derived by an earlier call in place.
         */
        public GlobalConfigBuilder dnsConfig(DnsConfig eventListener, DnsEventListener dnsEventListener) {
            config.setDnsConfig(eventListener);
            config.setDnsEventListener(dnsEventListener);
            if (eventListener != null) {
                DnsCallback callback = ((DnsConfigAdapter) eventListener).createDomainListener();
                config.setDnsCallback(callback);
            }
            return this;
        }

        /**
         * Non-null makes requests eligible for RetryInterceptor, which also needs protocol
         * switching on and no usable token helper.
         */
        public GlobalConfigBuilder schemeChange(SchemeChange schemeChange) {
            config.setSchemeChange(schemeChange);
            return this;
        }

        /**
         * Besides per-request stat interceptors, a non-null value makes HttpClientManager.init
         * register it as the HttpStatManager reporter.
         */
        public GlobalConfigBuilder statConfig(HttpStatConfig statConfig) {
            config.setStatConfig(statConfig);
            return this;
        }

        public GlobalConfigBuilder linkdChannel(LinkdChannel linkdChannel) {
            config.setLinkdChannel(linkdChannel);
            return this;
        }

        /**
         * A non-null domainFronting adds DomainFrontingInterceptor to every new builder,
         * regardless of RequestConfig.
         */
        public GlobalConfigBuilder domainFronting(DnsSource domainFronting,
                                                  DomainFrontingListener domainFrontingListener) {
            config.setDomainFronting(domainFronting);
            config.setDomainFrontingListener(domainFrontingListener);
            return this;
        }

        public GlobalConfigBuilder quicHelper(QuicHelper quicHelper) {
            config.setQuicHelper(quicHelper);
            return this;
        }

        /**
         * With a proxy set, HttpConfigInterceptor is added, and it gets an HttpDnsResolver only
         * when the request also uses HTTP DNS and retry.
         */
        public GlobalConfigBuilder proxy(HttpConfigHelper proxyConfigHelper) {
            config.setProxy(proxyConfigHelper);
            return this;
        }
    }


    /**
     * Null until build runs, then the application context.
     */
    public Context getContext() {
        return appContext;
    }

    /**
     * Used by createOkHttpBuilder whenever the RequestConfig's own user agent is null.
     */
    public String getUserAgent() {
        return userAgent;
    }

    public boolean getNotDebug() {
        return notDebug;
    }

    public CryptoHelper getCryptoHelper() {
        return cryptoHelper;
    }

    public TokenProvider getTokenHelper() {
        return tokenHelper;
    }

    public SignHelper getSignHelper() {
        return signHelper;
    }

    public HashHelper getHashHelper() {
        return hashHelper;
    }

    public HostResolver getHostSwitcher() {
        return hostSwitcher;
    }

    public DnsConfig getDnsConfig() {
        return dnsConfig;
    }

    public DnsCallback getDnsCallback() {
        return dnsCallback;
    }

    public HostSwitchListener getHostSwitchListener() {
        return hostSwitchListener;
    }

    public DnsEventListener getDnsEventListener() {
        return dnsEventListener;
    }

    public SchemeChange getSchemeChange() {
        return schemeChange;
    }

    public HttpStatConfig getStatConfig() {
        return statConfig;
    }

    public LinkdChannel getLinkdChannel() {
        return linkdChannel;
    }

    public DnsSource getDomainFronting() {
        return domainFronting;
    }

    public HttpConfigHelper getProxy() {
        return proxy;
    }

    public DomainFrontingListener getDomainFrontingListener() {
        return domainFrontingListener;
    }

    public QuicHelper getQuicHelper() {
        return quicHelper;
    }

    /**
     * Setters are private and called only from GlobalConfigBuilder, so a built config cannot be
     * changed through its own API.
     */
    private void setContext(Context context) {
        this.appContext = context;
    }

    private void setUserAgent(String ua) {
        this.userAgent = ua;
    }

    private void setNotDebug(boolean notDebug) {
        this.notDebug = notDebug;
    }

    private void setCryptoHelper(CryptoHelper cryptoHelper) {
        this.cryptoHelper = cryptoHelper;
    }

    private void setTokenHelper(TokenProvider tunnelHelper) {
        this.tokenHelper = tunnelHelper;
    }

    private void setSignHelper(SignHelper signHelper) {
        this.signHelper = signHelper;
    }

    private void setHashHelper(HashHelper hashHelper) {
        this.hashHelper = hashHelper;
    }

    private void setHostSwitcher(HostResolver hostSwitcher) {
        this.hostSwitcher = hostSwitcher;
    }

    private void setHostSwitchListener(HostSwitchListener hostSwitchListener) {
        this.hostSwitchListener = hostSwitchListener;
    }

    private void setDnsConfig(DnsConfig dnsConfig) {
        this.dnsConfig = dnsConfig;
    }

    private void setDnsCallback(DnsCallback dnsCallback) {
        this.dnsCallback = dnsCallback;
    }

    private void setDnsEventListener(DnsEventListener dnsEventListener) {
        this.dnsEventListener = dnsEventListener;
    }

    private void setSchemeChange(SchemeChange protocolSwitchConfig) {
        this.schemeChange = protocolSwitchConfig;
    }

    private void setStatConfig(HttpStatConfig statConfig) {
        this.statConfig = statConfig;
    }

    private void setLinkdChannel(LinkdChannel linkdChannel) {
        this.linkdChannel = linkdChannel;
    }

    private void setDomainFronting(DnsSource domainFronting) {
        this.domainFronting = domainFronting;
    }

    private void setProxy(HttpConfigHelper proxy) {
        this.proxy = proxy;
    }

    private void setDomainFrontingListener(DomainFrontingListener domainFrontingListener) {
        this.domainFrontingListener = domainFrontingListener;
    }

    private void setQuicHelper(QuicHelper quicHelper) {
        this.quicHelper = quicHelper;
    }

}
