/*
 * Rewrites each outgoing OkHttp request's URL through UrlRewriter, then proceeds with the
 * rewritten request. When the URL text changes it notifies HostSwitchHelper's listener. Outside
 * production mode it also logs a warning when the host changed.
 */
package app.melrivo;

import android.text.TextUtils;

import quavonex.client.ConfigHolder;
import quavonex.client.BigoLog;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 拦截httpUrl的host进行替换
 */
public class MelriVoInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Stays null unless the URL has a non-empty host, so the later host comparison only runs
        // when both hosts are known.
        String originalHost = null;
        if (request.url() != null && !TextUtils.isEmpty(request.url().host())) {
            originalHost = request.url().host();
        }

        String originalUrl = request.url()!= null ? request.url().toString() : null;
        String newUrl = UrlRewriter.rewriteUrl(originalUrl);
        Request newRequest = request.newBuilder().url(newUrl).build();
        String newHost = null;
        if (newRequest.url() != null && !TextUtils.isEmpty(newRequest.url().host())) {
            newHost = newRequest.url().host();
        }

        // 通知URL变更
        // 如果URL没有变化，不触发回调
        if (originalUrl != null && newUrl != null && !newUrl.equals(originalUrl)) {
            // This is an exact string comparison, unlike the case-insensitive host check used for
            // logging below.
            HostSwitchHelper.notifyUrlChanged(originalUrl, newUrl);
        }

        if (!ConfigHolder.isProductionMode()) {
            // Hosts that differ only in letter case count as unchanged and are not logged.
            if (originalHost != null && newHost != null && !originalHost.equalsIgnoreCase(newHost)) {
                StringBuilder message = new StringBuilder();
                message.append(
                        "old host:" + (request.url() == null ? "" : request.url().host()) + "\n"
                );
                message.append(
                        "new host:" + (newRequest.url() != null ? newRequest.url().host() : "") + "\n"
                );
                BigoLog.warn("HttpMelriVo", message.toString());
            }
        }
        return chain.proceed(newRequest);
    }
}
