/*
 * Passes DNS resolution results for ordinary hosts and "linkd" hosts on to the `HttpCallback`
 * taken from an `HttpConfig`.
 */
package net.telvirix;

import java.net.InetAddress;
import java.util.List;

import dns.DnsResultListener;
import netconfig.HttpCallback;
import netconfig.HttpConfig;

public class DnsResultCallback implements DnsResultListener {

    public final HttpCallback callback;

    public DnsResultCallback(HttpConfig config) {
        // The callback is captured once when the object is built.
        callback = config.getCallback();
    }

    @Override
    public void onDnsResolved(String host, List<InetAddress> cacheList, List<InetAddress> dnsList) {
        // Both address lists go through untouched. A null callback drops the result.
        if (callback != null) {
            callback.onHostResolved(host, cacheList, dnsList);
        }
    }

    @Override
    public void onLinkdResolved(String hostName, List<InetAddress> linkdList, List<InetAddress> dnsList) {
        if (callback != null) {
            callback.onLinkdHostResolved(hostName, linkdList, dnsList);
        }
    }

}
