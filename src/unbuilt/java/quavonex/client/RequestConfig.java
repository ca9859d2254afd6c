/*
 * Per-request switches read by HttpClientManager.createOkHttpBuilder, all on by default.
 * RequestConfigBuilder can turn off seven of them, and the should* hooks return true here but are
 * public, non-final methods. The builder writes into a single instance, so build returns that same
 * object and later builder calls still change it.
 */
package quavonex.client;

public class RequestConfig {

    /**
     * Null from the constructor, meaning createOkHttpBuilder falls back to GlobalConfig's user
     * agent.
     */
    private String userAgent;


    protected boolean cacheEnabled = true;

    private boolean signEnabled = true;

    private boolean signHelperEnabled = true;

    private boolean tokenEnabled = true;

    private boolean hashEnabled = true;

    protected boolean protocolEnabled = true;

    protected boolean checkDnsEnabled = true;

    /**
     * Backs getProtocolEnabled and is cleared by disableProtocol; the protocolEnabled field above
     * is not what either of them reads.
     */
    private boolean protocolSwitch = true;

    protected boolean linkdEnabled = true;

    protected boolean cronetEnabled = true;

    protected boolean statEnabled = true;

    private boolean tlsEnabled = true;

    public RequestConfig() {
        userAgent = null;
    }

    /**
     * Combined with getSignEnabled and getSignHelperEnabled before the crypto and sign helpers are
     * passed on.
     */
    public boolean shouldPrepare() {
        return true;
    }

    /**
     * Needed, with HTTP DNS active, before HttpConfigInterceptor receives the shared resolver.
     */
    public boolean shouldRetry() {
        return true;
    }

    public boolean shouldUseStat() {
        return true;
    }

    /**
     * Returning false here would turn off HTTP DNS and the resolver for HttpConfigInterceptor.
     */
    public boolean shouldCheckDns() {
        return true;
    }

    public boolean shouldUseTls() {
        return true;
    }

    public boolean getProtocolEnabled() {
        return protocolSwitch;
    }

    public boolean getLinkdEnabled() {
        return linkdEnabled;
    }

    public boolean getCronetEnabled() {
        return cronetEnabled;
    }

    public boolean getTokenEnabled() {
        return tokenEnabled;
    }

    public boolean getHashEnabled() {
        return hashEnabled;
    }

    public boolean getSignHelperEnabled() {
        return signHelperEnabled;
    }

    public boolean getSignEnabled() {
        return signEnabled;
    }

    public String getUserAgent() {
        return userAgent;
    }


    public static class RequestConfigBuilder {
        private RequestConfig config;

        public RequestConfigBuilder() {
            config = new RequestConfig();
        }

        /**
         * Also makes isTokenHelperMissing true, which can enable RetryInterceptor.
         */
        public RequestConfigBuilder disableTokenHelper() {
            config.tokenEnabled = false;
            return this;
        }

        public RequestConfigBuilder disableCronet() {
            config.cronetEnabled = false;
            return this;
        }

        public RequestConfigBuilder disableSignHelper() {
            config.signHelperEnabled = false;
            return this;
        }

        public RequestConfigBuilder disableProtocol() {
            config.protocolSwitch = false;
            return this;
        }

        public RequestConfigBuilder disableLinkd() {
            config.linkdEnabled = false;
            return this;
        }

        public RequestConfigBuilder disableHash() {
            config.hashEnabled = false;
            return this;
        }

        public RequestConfigBuilder disableSign() {
            config.signEnabled = false;
            return this;
        }

        public RequestConfig build() {
            return config;
        }
    }

}
