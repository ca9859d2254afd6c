/*
 * OkHttp interceptor that retries a plain http call once over https, using UrlSchemeUtil.toHttps,
 * when the call throws an IOException. Each retry is recorded in HttpStatManager. Canceled calls
 * and https calls are not retried, and their exception is rethrown. A socket timeout, on the first
 * try or on the retry, marks the shared DNS cache expired.
 */
package net.torbeto;

import android.util.Pair;

import java.io.IOException;
import java.net.SocketTimeoutException;

import app.httpstat.HttpStatManager;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import app.util6.ExceptionUtils;
import sg.bigo.quavonex.dns.DnsCacheManager;

public class RetryInterceptor implements Interceptor {

    /**
     * Static, so every new instance reassigns the same field. retryOnFailure skips the expiry step
     * when it is null.
     */
    public static DnsCacheManager dnsManager;

    public RetryInterceptor() {
        dnsManager = DnsCacheManager.getInstance();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = null;

        try {
            // Responses are returned untouched, error status codes included. Only an IOException
            // leads to a retry.
            response = chain.proceed(request);
        } catch (IOException e) {

            try {
                Pair<Request, Response> pair = retryOnFailure(chain, request, e);
                response = pair != null ? pair.second : null;
            } catch (Exception ex) {
                throw ex;
            }

        }
        return response;
    }


    /**
     * Retries a plain http request once over https.
     *
     * @param chain
     * @param request
     * @param e : The exception thrown by the first attempt;
     * @return : Return retry request and retry response
     * @throws IOException : rethrown if the request was canceled, was already sent over https, or the retry fails
     */
    public final Pair<Request, Response> retryOnFailure(Chain chain, Request request, IOException e) throws IOException {
        // intercept never passes null here. A null exception means no retry, and the pair holds
        // the original request with no response.
        if (e == null) {
            return Pair.create(request, null);
        }

        if (ExceptionUtils.isCanceled(e)) {
            throw e;
        }

        if (e instanceof SocketTimeoutException) {
            if (dnsManager != null) {
                dnsManager.setExpired();
            }
        }

        if (chain == null || request == null) {
            throw e;
        }

        // An https request has nothing to upgrade to, so its first failure propagates unchanged.
        if (request.isHttps()) {
            throw e;
        }

        Request retryRequest = UrlSchemeUtil.toHttps(request);

        HttpStatManager.getInstance().onRetry();

        IOException retryE = null;
        Response response = null;
        try {

            // There is only one retry: an IOException from this call is rethrown, not retried
            // again.
            response = chain.proceed(retryRequest);
            return Pair.create(retryRequest, response);
        } catch (IOException exception) {
            retryE = exception;
            if (response != null) {
                response.body().close();
            }

            if (retryE instanceof SocketTimeoutException) {
                if (dnsManager != null) {
                    dnsManager.setExpired();
                }
            }

            throw retryE;

        }

    }

}
