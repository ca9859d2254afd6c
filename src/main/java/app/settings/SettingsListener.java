/*
 * Callback that receives the stored settings data after a successful fetch has been applied.
 */
package app.settings;

import app.settings.data.SettingsData;

public interface SettingsListener {

  void onSettingsUpdated(SettingsData settingsData);
}
