/*
 * Sends each request either through the rest of the chain or through a LinkdChannel, and falls
 * back from one to the other on failure. a() asks the channel for a strategy number for the URL,
 * and resolveStrategy may override it after a cookie check. A switch then picks a path built from
 * proceedHttp and proceedLinkd. The channel path runs inside a TimedCall, and failure is signalled
 * by the failureResponse object, which every caller compares by identity. The stats field is
 * filled in a() and then updated by the proceed methods to record which path ran.
 */
package app.linkd2;

import android.text.TextUtils;

import quavonex.client.ConfigHolder;
import app.httpclient.HttpLog;
import app.httpstat.HttpStatManager;
import app.util6.TimedCall;
import sg.bigo.quavonex.stat.RequestStat;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.Protocol;
import okhttp3.internal.connection.RouteException;
import okhttp3.internal.http2.ConnectionShutdownException;
import okhttp3.n_2;
import okhttp3.r_2;
import okhttp3.u_2;

public class HttpLinkdChannelInterceptor implements n_2 {
    private static final String TAG = "HttpLinkdChannelInterceptor";

    public LinkdChannel linkdChannel;
    /**
     * Holds the TimedCall made by the most recent proceedLinkd call; null until the first one.
     */
    public TimedCall<u_2, IOException> linkdCall = null;
    /**
     * Trace fetched at the start of each a() call; it may be null, so every write to it is
     * guarded.
     */
    public RequestStat stats;

    public final boolean enableToken;
    // placeholder response that marks a failed request
    public u_2 failureResponse;

    public HttpLinkdChannelInterceptor(LinkdChannel linkChannel, boolean enableToken) {
        this.linkdChannel = linkChannel;
        this.enableToken = enableToken;
        // create dummy response
        u_2.a_2 dummyRespBuilder = new u_2.a_2();
        dummyRespBuilder.p(new r_2.a_2()
                .l("https://fake").b());
        dummyRespBuilder.n(Protocol.HTTP_2);
        dummyRespBuilder.k("");
        dummyRespBuilder.g(0);
        // Built once per interceptor, and comparisons use ==, so only this exact object counts as
        // failure.
        failureResponse = dummyRespBuilder.c();
    }

    @Override
    public u_2 a(n_2.a_2 chain) throws IOException {
        r_2 request = chain.request();
        String url = null;
        if (request.k() != null && !TextUtils.isEmpty(request.k().toString())) {
            url = request.k().toString();
        }
        int strategy = linkdChannel.getStrategy(url);
        HttpLog.verbose(TAG, "strategy:" + strategy);
        stats = HttpStatManager.getInstance().getCurrentTrace();

        if (stats != null) {
            // retryCount gets the raw strategy from the channel, before resolveStrategy can change
            // it.
            stats.retryCount = strategy;
        }
        int realStrategy = resolveStrategy(request, strategy);

        u_2 response = null;
        // Strategies 0, 1, 5 and any unknown value try the chain first and fall back to the
        // channel; 2 tries the channel first; 3 and 4 each use a single path with no fallback.
        switch (realStrategy) {
            case 0:
            case 1:
            case 5:
                response = proceedHttpFirst(chain);
                break;
            case 2:
                response = proceedLinkdFirst(chain);
                break;
            case 3:
                response = proceedHttp(chain, false);
                break;
            case 4:
                response = proceedLinkd(chain, false);
                break;
            default:
                response = proceedHttpFirst(chain);
                break;
        }
        // Turns a null result or the failure object into an exception, so code further up the
        // chain never receives failureResponse.
        if (response == null || failureResponse == response) {
            throw new InterruptedIOException("req fail!");
        } else {
            return response;
        }
    }

    public final int resolveStrategy(r_2 request, int strategy) throws IOException {
        if (ConfigHolder.getConfig().getTokenDispatcher() != null && enableToken) {
            String cookieStr = request.c("bigo-cookie");
            if (TextUtils.isEmpty(cookieStr)) {
                HttpLog.debug(TAG, "cookie is invalid");
                // With no cookie, strategy 3 (chain only) fails at once and every other value
                // becomes 4, the channel-only path; for example, 2 with an empty cookie becomes 4,
                // so proceedLinkd runs with no chain fallback.
                if (strategy == 3) {
                    throw new InterruptedIOException("cookie is invalid");
                } else {
                    strategy = 4;
                }
            }
            HttpLog.verbose(TAG, "real strategy:" + strategy);
            return strategy;
        }
        return strategy;
    }


    public final u_2 proceedHttpFirst(n_2.a_2 chain) throws IOException {
        u_2 response = null;
        try {
            response = proceedHttp(chain, false);
        } catch (IOException e) {

            // A ConnectionShutdownException is treated as not sent, so shouldRethrow does not call
            // a() on the request for it.
            final boolean requestSendStarted = !(e instanceof ConnectionShutdownException);
            r_2 origin = chain.request();
            if (shouldRethrow(e, requestSendStarted, origin)) {
                throw e;
            }
            if (stats != null) {
                stats.tokenReqCount = 2;
            }
            HttpLog.verbose(TAG, "retry linkd:" + e);
            response = proceedLinkd(chain, true);
        } catch (RouteException e) {
            r_2 origin = chain.request();
            if (shouldRethrow(e.getLastConnectException(), false, origin)) {
                throw e;
            }
            if (stats != null) {
                stats.tokenReqCount = 2;
            }
            HttpLog.verbose(TAG, "retry linkd:" + e);
            response = proceedLinkd(chain, true);
        }
        return response;
    }

    public final u_2 proceedLinkdFirst(n_2.a_2 chain) throws IOException {
        u_2 response = null;
        try {
            response = proceedLinkd(chain, false);
            HttpLog.verbose(TAG, "linkd res:" + response);
            // A result whose s() is false is also retried over the chain, not only a thrown
            // failure.
            if (failureResponse == response || !response.s()) {
                if (stats != null) {
                    stats.tokenReqCount = 4;
                }
                HttpLog.verbose(TAG, "retry http");
                response = proceedHttp(chain, true);
            }
        } catch (IOException e) {
            if (stats != null) {
                stats.tokenReqCount = 4;
            }
            HttpLog.verbose(TAG, "retry http");
            response = proceedHttp(chain, true);
        }
        return response;
    }

    public final u_2 proceedHttp(n_2.a_2 chain, boolean isRetry) throws IOException {
        // isRetry stops a fallback attempt from overwriting the tokenReqCount its caller has just
        // set.
        if (stats != null && !isRetry) {
            stats.tokenReqCount = 1;
        }
        r_2 request = chain.request();
        return chain.proceed(request);
    }

    public final u_2 proceedLinkd(n_2.a_2 chain, boolean isRetry) throws IOException {
        if (stats != null && !isRetry) {
            stats.tokenReqCount = 3;
        }
        // Created for each request, with a 30 000 ms limit.
        TimedCall<u_2, IOException> call = new TimedCall<u_2, IOException>(
                new LinkdRequestAction(linkdChannel, chain.request()), failureResponse, 30 * 1000L);
        linkdCall = call;
        u_2 response = call.get();
        if (failureResponse == response) {
            throw new InterruptedIOException("linkd req fail!");
        } else {
            return response;
        }
    }

    /**
     * True means propagate the error, false means fall back to the channel. ProtocolException,
     * InterruptedIOException other than a SocketTimeoutException with releaseRequest false,
     * SSLHandshakeException caused by CertificateException, and SSLPeerUnverifiedException all
     * give false; anything else gives true.
     */
    public final boolean shouldRethrow(IOException e, boolean releaseRequest, r_2 userRequest) {
        if (releaseRequest) {
            userRequest.a();
        }
        if (e instanceof ProtocolException) {
            // http protocol error
            return false;
        }
        if (e instanceof InterruptedIOException) {
            // a timeout before the request was sent is rethrown
            if (e instanceof SocketTimeoutException && !releaseRequest) {
                return true;
            }
            return false;
        }
        if (e instanceof SSLHandshakeException && e.getCause() instanceof CertificateException) {
            return false;
        }
        return !(e instanceof SSLPeerUnverifiedException);
    }

}
