/*
 * Keeps the single GlobalConfig that HttpClientManager.init stores, as static state read by the
 * client-building code. Its query helpers treat a missing config as production mode and report 0
 * from clearDnsCache and getQuicStatus, so callers can use them before init.
 */
package quavonex.client;

import net.telvirix.DnsConfigAdapter;

import quic.QuicHelper;

public class ConfigHolder {
    private static GlobalConfig globalConfig = null;

    public static void setConfig(GlobalConfig config) {
        ConfigHolder.globalConfig = config;
    }

    public static boolean isConfigSet() {
            return globalConfig != null;
    }

    public static GlobalConfig getConfig() {
        return globalConfig;
    }

    /**
     * Defaults to true with no config, so debug-only logging such as NetworkLogInterceptor stays
     * off until a config built with debug(true) is set.
     */
    public static boolean isProductionMode() {
        if (globalConfig == null) {
            return true;
        }
        return globalConfig.getNotDebug();
    }

    public static int clearDnsCache() {
        GlobalConfig globalConfig = getConfig();
        if (globalConfig == null) {
            return 0;
        }
        if (globalConfig.getDnsConfig() == null) {
            return 0;
        }
        DnsConfigAdapter adapter = (DnsConfigAdapter) globalConfig.getDnsConfig();
        adapter.getDefaultFlags();

        return 0;
    }

    /**
     * Returns 0 when no config or no QuicHelper exists; HttpClientManager.hasDefaultTimeout only
     * applies its 5-second timeout while this is 0.
     */
    public static int getQuicStatus() {
        GlobalConfig globalConfig = getConfig();
        if (globalConfig == null) {
            return 0;
        }
        if (globalConfig.getQuicHelper() == null) {
            return 0;
        }
        QuicHelper quicHelper = globalConfig.getQuicHelper();
        return quicHelper.getStatus();
    }

}
