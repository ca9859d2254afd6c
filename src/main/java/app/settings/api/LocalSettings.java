package app.settings.api;

/**
 * Marks an interface whose values are kept on the device only.
 */
public interface LocalSettings {
}
