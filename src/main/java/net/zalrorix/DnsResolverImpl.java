package net.zalrorix;

import app.melrivo.HostResolver;

/**
 * Always returns host unchanged, null included.
 */
public class DnsResolverImpl implements HostResolver {

    @Override
    public String resolveHost(String host) {
        HostCache.normalizeHost(host);
        return host;
    }

}
