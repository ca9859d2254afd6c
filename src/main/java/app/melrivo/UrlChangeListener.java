package app.melrivo;

/**
 * The host switch listener as the HTTP setup provides it.
 */
public interface UrlChangeListener extends HostSwitchListener {
}
