/*
 * OkHttp interceptor that opens a statistics trace for each request, records context about it, and
 * reports the outcome to the shared HttpStatManager singleton. Before proceeding it records the
 * Cronet flag, the QUIC group, a proxy state code from checkRequestable() and whether the body
 * exceeds 16 KiB. Afterwards it records the response protocol and status code, or passes an
 * IOException to onFailure and then rethrows it.
 */
package sg.bigo.quavonex.stat;

import quavonex.client.ConfigHolder;
import quavonex.client.GlobalConfig;

import java.io.IOException;

import app.httpstat.HttpStatManager;

import quavonex.proxy.HttpConfigHelper;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HttpStatInterceptor implements Interceptor {

    public int cronetInstalled;

    public HttpStatInterceptor(int cronetInstalled) {
        this.cronetInstalled = cronetInstalled;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();

        HttpUrl url = request.url();
        // onStart runs first, and the current trace is read only after it.
        HttpStatManager.getInstance().onStart(url);

        RequestStat trace = HttpStatManager.getInstance().getCurrentTrace();

        HttpStatManager.getInstance().markCronetInstall(cronetInstalled);
        HttpStatManager.getInstance().markQuicExperimentGroup(ConfigHolder.getQuicStatus());
        HttpStatManager.getInstance().markProxyState(checkRequestable(url));
        // The body length is compared against 16384 bytes; a null body, or an unknown length of
        // -1, gives false.
        boolean contentLength = request.body() != null && request.body().contentLength() > 1024 * 16;
        HttpStatManager.getInstance().markLargeRequestBody(contentLength);

        if (trace != null) {
            try {
                ConfigHolder.clearDnsCache();
                // clientIp is set to 0 whether or not clearing the DNS cache throws.
                trace.clientIp = 0;
            } catch (Exception e) {
                trace.clientIp = 0;
            }
        }

        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            HttpStatManager.getInstance().onFailure(e);
            // Rethrowing keeps the failure visible to the caller; exceptions other than
            // IOException skip onFailure.
            throw e;
        }

        HttpStatManager.getInstance().markResProtocol(response.protocol().toString());
        HttpStatManager.getInstance().onResponse(response.code());

        return response;
    }

    //代理状态
    //-2   ,表示Uri为null
    //-3   ,表示还没有配置
    //-4   ,表示代理配置为null
    //-5   ,表示 port == 0
    //-6   ,表示 config中该host不允许代理
    // 1   ,代理已启用
    // 0   ,代理未启用
    public int checkRequestable(HttpUrl url) {

        // The checks run in this order, so the first missing piece decides the code; e.g. a config
        // with a proxy on port 8080 that disallows the URL's host returns -6 without reading
        // isEnabled.
        if (url == null) {
            return -2;
        }

        GlobalConfig config = ConfigHolder.getConfig();
        if (config == null) {
            return -3;
        }

        HttpConfigHelper proxy = config.getProxy();
        if (proxy == null) {
            return -4;
        }

        int port = proxy.port();
        if (port == 0) {
            return -5;
        }

        boolean result = proxy.isHostAllowed(url.host());
        if (!result) {
            return -6;
        }

        boolean enable = proxy.isEnabled();
        return enable ? 1 : 0;
    }

}
