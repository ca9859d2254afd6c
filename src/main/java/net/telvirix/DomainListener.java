/*
 * Turns DNS domain notifications into a bare signal on an `HttpCallback`.
 */
package net.telvirix;

import java.util.Set;

import dns.DnsCallback;
import dns.DomainObserver;
import netconfig.HttpCallback;

public class DomainListener implements dnsconfig.DnsCallback {

    public final HttpCallback callback;

    public DomainListener(HttpCallback httpCallback) {
        callback = httpCallback;
    }

    @Override
    public void notifyDomains(Set<String> domains, DnsCallback dnsCallback) {
        // Neither the domain set nor the DNS callback is passed on. A null callback makes the
        // notification a no-op.
        if (callback != null) {
            callback.onDomainsNotified();
        }
    }

    @Override
    public void registerObserver(DomainObserver observer) {

    }
}
