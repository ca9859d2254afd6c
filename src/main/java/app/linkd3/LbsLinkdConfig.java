/*
 * Holds the providers and the tunnel flag that EvneRelLbsLinkd is built from. The nested builder
 * rejects null for each provider as it is set, and build requires only the LBS provider. The
 * constructor reads the builder's fields once, so changing the builder afterwards does not change
 * a config that was already built.
 */
package app.linkd3;

/**
 * Settings for EvneRelLbsLinkd, copied from the builder at construction.
 */
public class LbsLinkdConfig {

    /**
     * Required, since build throws without it. EvneRelLbsLinkd reads the LBS, linkd address, proxy
     * and custom route settings from it.
     */
    public LbsConfigProvider lbsProvider;

    /**
     * May be null if the builder never set it; it is wrapped in SecurityPacketAdapter for the
     * linkd setup.
     */
    public SecurityPacketProvider securityProvider;

    public ConnectionInfo blesConfig;

    /**
     * Optional; when it is null, EvneRelLbsLinkd skips the settings update.
     */
    public StatParamsProvider statEventMap;

    public PacketEncoder settings;

    public String serverName;

    public boolean tunnelEnabled;

    public LbsLinkdConfig(LbsLinkdConfigBuilder builder) {
        lbsProvider = builder.lbsProvider;
        securityProvider = builder.securityProvider;
        // The builder has no setter for this field or for serverName; the constructor sets both to
        // null.
        settings = null;
        blesConfig = builder.blesConfig;
        serverName = null;
        tunnelEnabled = builder.tunnelEnabled;
        statEventMap = builder.statEventMap;
    }

    public static class LbsLinkdConfigBuilder {

        public LbsConfigProvider lbsProvider;

        public SecurityPacketProvider securityProvider;

        public ConnectionInfo blesConfig;

        public StatParamsProvider statEventMap;

        public boolean tunnelEnabled = false;

        public LbsLinkdConfigBuilder setLbsProvider(LbsConfigProvider lbsLinkdAddrProvider) {
            // Each provider setter throws NullPointerException on null, so a builder field is
            // either unset or non-null.
            if (lbsLinkdAddrProvider == null) {
                throw new NullPointerException("lbsLinkdAddrProvider == null");
            }
            this.lbsProvider = lbsLinkdAddrProvider;
            return this;
        }

        public LbsLinkdConfigBuilder setSecurityProvider(SecurityPacketProvider securityPacketProvider) {
            if (securityPacketProvider == null) {
                throw new NullPointerException("securityPacketProvider == null");
            }
            this.securityProvider = securityPacketProvider;
            return this;
        }

        public LbsLinkdConfigBuilder setBlesConfig(ConnectionInfo blesVersionConfig) {
            if (blesVersionConfig == null) {
                throw new NullPointerException("blesVersionConfig == null");
            }
            this.blesConfig = blesVersionConfig;
            return this;
        }

        /**
         * Defaults to false, in which case EvneRelLbsLinkd disables the tunnel.
         */
        public LbsLinkdConfigBuilder setTunnelEnabled(boolean enableTunnel) {
            this.tunnelEnabled = enableTunnel;
            return this;
        }

        public LbsLinkdConfig.LbsLinkdConfigBuilder setStatEventMap(StatParamsProvider statEventMap) {
            if (statEventMap == null) {
                throw new NullPointerException("statEventMap == null");
            }
            this.statEventMap = statEventMap;
            return this;
        }

        public LbsLinkdConfig build() {
            // Only the LBS provider is checked here; the security, BLES and stat providers may
            // still be null in the built config.
            if (lbsProvider == null) {
                throw new IllegalStateException("lbsLinkdAddrProvider == null");
            }
            return new LbsLinkdConfig(this);
        }
    }
}
