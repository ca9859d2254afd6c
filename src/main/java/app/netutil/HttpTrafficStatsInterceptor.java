package app.netutil;

import android.net.TrafficStats;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Tags the sockets of each request with a traffic stats tag, so the system counts the stats
 * reports' traffic under it.
 */
public class HttpTrafficStatsInterceptor implements Interceptor {
    private final int tag;

    public HttpTrafficStatsInterceptor(int tag) {
        this.tag = tag;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        int oldTag = TrafficStats.getThreadStatsTag();
        TrafficStats.setThreadStatsTag(tag);
        try {
            return chain.proceed(chain.request());
        } finally {
            TrafficStats.setThreadStatsTag(oldTag);
        }
    }
}
