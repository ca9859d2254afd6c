/*
 * Rewrites an OkHttp request between http and https, taking the port from PortCache and keeping
 * the method, headers, body and the rest of the URL.
 */
package net.torbeto;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.Request;

import app.util7.NetworkUtils;

public class UrlSchemeUtil {

    public static Request toHttp(Request request) {

        // Null and already-http requests are returned unchanged, so a second call returns the same
        // request.
        if (request == null || !request.isHttps()) {
            return request;
        }

        // get http port from cache
        int port = PortCache.getPort("http", request.url().host());
        if (port <= 0 || port > 65535) {// invalid port, use default
            port = HttpUrl.defaultPort("http");
        }

        HttpUrl.Builder urlBuilder = request.url().newBuilder();
        urlBuilder.scheme("http");
        urlBuilder.port(port);
        HttpUrl url = urlBuilder.build();

        Request.Builder requestBuilder = request.newBuilder();
        requestBuilder.url(url);
        return requestBuilder.build();
    }

    public static Request toHttps(Request request) {
        if (request == null || request.isHttps()) {
            return request;
        }

        // get https port from cache
        int port = PortCache.getPort("https", request.url().host());
        if (port <= 0 || port > 65535) {// invalid port, use default
            port = HttpUrl.defaultPort("https");
        }

        HttpUrl.Builder urlBuilder = request.url().newBuilder();
        urlBuilder.scheme("https");
        urlBuilder.port(port);
        HttpUrl url = urlBuilder.build();

        Request.Builder requestBuilder = request.newBuilder();
        requestBuilder.url(url);
        Request dest = requestBuilder.build();
        return dest;
    }

    /**
     * Builds "<network type>/<retryTimes>/<HHmmss>" in the device's time zone, so retryTimes 2 at
     * 14:30:05 gives "<type>/2/143005". A new SimpleDateFormat is made per call because that class
     * is not thread-safe.
     */
    public static String buildFileName(int retryTimes) {
        StringBuilder sb = new StringBuilder(NetworkUtils.getNetworkType());
        sb.append("/").append(retryTimes).append("/").append(new SimpleDateFormat("HHmmss", Locale.ENGLISH).format(new Date()));
        return sb.toString();
    }

}
