package app.settings.store;

import app.settings.data.SettingsStore;

/**
 * The store a SettingsConfig gets when none is given.
 */
public class DefaultSettingsStore implements SettingsStore {
}
