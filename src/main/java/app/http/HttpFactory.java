package app.http;

import android.content.Context;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import titan.EnvironmentSource;
import titan.ReportDelegate;

/**
 * Builds TitanSdk's HTTP client from its HttpConfig: every request carries the configured user
 * agent, and a request to a known scheme://host goes to the port the config maps it to.
 */
public class HttpFactory {

    public static HttpClient create(Context context, @Nullable HttpConfig config,
                                    @Nullable EnvironmentSource infoProvider,
                                    @Nullable ReportDelegate reportDelegate) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
        if (config != null) {
            if (config.getProtocolVersion() == 1) {
                builder.protocols(Collections.singletonList(Protocol.HTTP_1_1));
            }
            builder.addInterceptor(new ConfigInterceptor(config));
        }
        return new HttpClient(builder.build());
    }

    static class ConfigInterceptor implements Interceptor {
        private final HttpConfig config;

        ConfigInterceptor(HttpConfig config) {
            this.config = config;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Request.Builder rb = request.newBuilder();
            String userAgent = config.getUserAgent();
            if (userAgent != null && request.header("User-Agent") == null) {
                rb.header("User-Agent", userAgent);
            }
            HttpUrl url = request.url();
            Map<String, Integer> ports = config.getKnownHostPortMap();
            Integer port = ports != null ? ports.get(url.scheme() + "://" + url.host()) : null;
            if (port != null) {
                rb.url(url.newBuilder().port(port).build());
            }
            return chain.proceed(rb.build());
        }
    }
}
