/*
 * Forwards host URL switches, old and new URL, to an `HttpCallback`.
 */
package net.telvirix;

import app.melrivo.HostSwitchListener;
import netconfig.HttpCallback;

public class UrlChangeCallback implements HostSwitchListener {

    public final HttpCallback callback;

    public UrlChangeCallback(HttpCallback httpCallback) {
        callback = httpCallback;
    }

    @Override
    public void onUrlChanged(String oldUrl, String newUrl) {
        // With a null callback the change is silently ignored.
        if (callback != null) {
            callback.onUrlChanged(oldUrl, newUrl);
        }
    }
}
