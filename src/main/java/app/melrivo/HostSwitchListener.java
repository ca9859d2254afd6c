package app.melrivo;

/**
 * Told when a request's URL was switched to another host.
 */
public interface HostSwitchListener {
    void onUrlChanged(String oldUrl, String newUrl);
}
