/*
 * Presents an `HttpConfig` plus an `EnvironmentSource` as a `DnsConfig`. Domain lists, headers and
 * the retry limit come from the config, and the device id comes from the environment. Listeners
 * created here wrap the `HttpCallback` fetched once at construction.
 */
package net.telvirix;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import dnsconfig.DnsCallback;
import dnsconfig.DnsConfig;
import netconfig.HttpCallback;
import netconfig.HttpConfig;
import titan.DeviceInfo;
import titan.EnvironmentSource;

public class DnsConfigAdapter implements DnsConfig {

    public final HttpConfig config;
    public final HttpCallback callback;
    public final EnvironmentSource env;

    public DnsConfigAdapter(HttpConfig httpConfig, EnvironmentSource environmentSource) {
        config = httpConfig;
        // The callback is read once here, so the field keeps the reference the config returned at
        // construction time.
        callback = config.getCallback();
        env = environmentSource;
    }

    @Override
    public HashSet<String> getBlockedDomains() {
        return config.getBlockedDomains();
    }

    @Override
    public HashMap<String, String> getHeaderMap() {
        return config.getHeaderMap();
    }

    @Override
    public int getRetryLimit() {
        return config.getRetryLimit();
    }

    @Override
    public int getDefaultFlags() {
        // Flags are fixed at 0, whatever the config says.
        return 0;
    }

    @Override
    public String getEnvValue() {
        // The environment source must also be a `DeviceInfo`, or this cast throws
        // `ClassCastException`.
        return ((DeviceInfo) env).getDeviceId();
    }

    @Override
    public DnsCallback createDomainListener() {
        // Each call builds a new listener, and all of them share the same stored callback.
        return new DomainListener(callback);
    }

    @Override
    public Set<String> getWhitelist() {
        return config.getWhitelist();
    }
}
