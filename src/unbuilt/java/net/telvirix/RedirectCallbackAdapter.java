/*
 * Forwards redirect events to an `HttpCallback`.
 */
package net.telvirix;

import net.telvirix.RedirectCallback;
import netconfig.HttpCallback;

public class RedirectCallbackAdapter implements RedirectCallback {

    public final HttpCallback callback;

    public RedirectCallbackAdapter(HttpCallback httpCallback) {
        callback = httpCallback;
    }

    @Override
    public void onUrlRedirect(String newUrl, String originUrl, String headerUrl) {
        // All three URLs (new, origin and header) go through in the same order. A null callback
        // ignores the redirect.
        if (callback != null) {
            callback.onRedirect(newUrl, originUrl, headerUrl);
        }
    }
}
