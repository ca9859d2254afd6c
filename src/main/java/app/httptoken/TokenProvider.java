/*
 * Supplies a token directly through getToken, or asynchronously by delivering a FetchedToken to
 * the callback.
 */
package app.httptoken;

import quavonex.client.ResultCallback;

public interface TokenProvider {

    // async
    void fetchToken(ResultCallback<FetchedToken> cb);

    String getToken();
}
