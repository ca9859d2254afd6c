/*
 * Adds a token header to each outgoing request and retries when the server answers 401. The first
 * attempt reuses the provider's current token unless it is empty. Each retry forces a fresh fetch
 * through a lazily built TimedCall and keeps the outcome in tokenResult, which attachToken reads
 * right after requestToken sets it.
 */
package app.httptoken;

import android.text.TextUtils;

import app.httpstat.HttpStatManager;
import app.util6.TimedCall;

import quavonex.client.BigoLog;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TokenHttpInterceptor implements Interceptor {
    public TokenProvider tokenProvider;
    public TimedCall<FetchedToken, IOException> tokenFetcher = null;

    public FetchedToken placeholderResult = new FetchedToken("", 1103);
    public FetchedToken tokenResult = null;

    public TokenHttpInterceptor(TokenProvider tp) {
        tokenProvider = tp;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();

        int tryTime = 0;
        Response resp = null;
        // tryTime rises on every pass and is checked after the increment, so there are at most
        // four passes (tryTime 0 to 3). An earlier response is closed before a new one replaces
        // it.
        do {
            boolean isTryTime = tryTime != 0;
            if (attachToken(isTryTime, builder, chain.request())) {
                if (resp != null) {
                    if (null != resp.body()) {
                        resp.close();
                    }
                }
                resp = chain.proceed(builder.build());
                tryTime++;
            } else {
                tryTime++;
            }
        } while ((null == resp || resp.code() == 401) && tryTime <= 3);

        // If no pass managed to attach a token, the request is sent once without attachToken
        // having added one.
        if (null == resp) {
            resp = chain.proceed(builder.build());
        }

        if (resp.code() == 401/*token invalid*/) {
            BigoLog.debug("HttpTokenInterceptor", "token invalid, retry 3 times");
        }

        return resp;
    }

    public final boolean attachToken(boolean force, Request.Builder builder, Request req) throws IOException {
        // Without a provider, the request goes out as is and counts as attached.
        if (null == tokenProvider) {
            return true;
        }

        String token = tokenProvider.getToken();

        if (force || TextUtils.isEmpty(token)) {
            requestToken(req);
            if (tokenResult.isSuccess()) {
                token = tokenResult.getToken();
            } else {
                BigoLog.debug("HttpTokenInterceptor", "req http token fail:" + tokenResult.getCode());
                return false;
            }
        }

        builder.e("bigo-cookie", token);

        return true;
    }

    public final void requestToken(Request req) throws IOException {
        BigoLog.verbose("HttpTokenInterceptor", "req token:" + req);
        if (null == tokenFetcher) {
            // Built once and reused on later fetches. placeholderResult carries code 1103, which
            // isSuccess treats as failure.
            tokenFetcher = new TimedCall<>(new TokenFetchAdapter(tokenProvider), placeholderResult, 30000L);
        }

        HttpStatManager.getInstance().onUpdateToken();

        tokenResult = tokenFetcher.get();

        BigoLog.verbose("HttpTokenInterceptor", "req token res:" + tokenResult);

        if (tokenResult.isSuccess()) {
            HttpStatManager.getInstance().onUpdateTokenResponse();
        } else {
            BigoLog.debug("HttpTokenInterceptor", "req token fail:" + tokenResult);
        }
    }
}
