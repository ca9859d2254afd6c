package app.settings.data;

import org.json.JSONObject;

/**
 * One snapshot of remote settings: the app-wide values (key to value) and the user's own, each
 * possibly null.
 */
public class SettingsData {

  public final JSONObject appSettings;
  public final JSONObject userSettings;

  public SettingsData(JSONObject appSettings, JSONObject userSettings) {
    this.appSettings = appSettings;
    this.userSettings = userSettings;
  }
}
