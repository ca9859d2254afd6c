/*
 * Adapts a TokenProvider to TimedCall's asynchronous call shape: start hands the callback straight
 * to fetchToken, whose result then arrives through that callback.
 */
package app.httptoken;

import app.util6.TimedCall;

import quavonex.client.ResultCallback;

import java.io.IOException;

public class TokenFetchAdapter implements TimedCall.AsyncCall<FetchedToken, IOException> {

    public TokenProvider tokenProvider;

    public TokenFetchAdapter(TokenProvider tp) {
        tokenProvider = tp;
    }

    @Override
    public void start(ResultCallback<FetchedToken> cb) throws IOException {
        tokenProvider.fetchToken(cb);
    }
}
