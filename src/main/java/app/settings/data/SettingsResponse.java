package app.settings.data;

import org.json.JSONObject;

/**
 * A parsed settings answer: whether the server accepted the request, the settings it returned,
 * and the AB flag of each key that came from an experiment.
 */
public class SettingsResponse {

  public boolean success;
  public SettingsData settingsData;
  public JSONObject vidInfo;
}
