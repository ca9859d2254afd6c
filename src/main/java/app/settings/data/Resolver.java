package app.settings.data;

/**
 * Fetches the settings from the given address and parses the answer.
 */
public interface Resolver {

  SettingsResponse resolve(String url);
}
