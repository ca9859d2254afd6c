package netconfig;

/**
 * The app's callback for HTTP SDK events: domains to fetch were named, a request's URL was
 * switched to another host.
 */
public interface HttpCallback {
    void onDomainsNotified();

    void onUrlChanged(String oldUrl, String newUrl);
}
