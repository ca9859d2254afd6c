package app.settings.data;

/**
 * Where a SettingsConfig keeps fetched settings; SettingsStorage is the one the manager reads.
 */
public interface SettingsStore {
}
