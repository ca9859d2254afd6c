package app.settings.api;

/**
 * Marks an interface whose values come from the remote settings.
 */
public interface Settings {
}
