package app.settings.core;

import android.content.Context;
import android.content.SharedPreferences;

import app.settings.data.SettingsData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the last fetched settings of each tag in shared preferences, as JSON.
 */
public final class SettingsStorage {

  private static volatile SettingsStorage instance;

  private final SharedPreferences prefs;

  private SettingsStorage(Context context) {
    prefs = context.getSharedPreferences("remote_settings", Context.MODE_PRIVATE);
  }

  public static SettingsStorage getInstance(Context context) {
    if (instance == null) {
      synchronized (SettingsStorage.class) {
        if (instance == null) {
          instance = new SettingsStorage(context);
        }
      }
    }
    return instance;
  }

  private static String key(String tag, String part) {
    return (tag == null ? "" : tag) + "_" + part;
  }

  public void save(String tag, SettingsData data) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putString(key(tag, "app"), data.appSettings == null ? null : data.appSettings.toString());
    editor.putString(key(tag, "user"), data.userSettings == null ? null : data.userSettings.toString());
    editor.apply();
  }

  public SettingsData load(String tag) {
    return new SettingsData(read(key(tag, "app")), read(key(tag, "user")));
  }

  private JSONObject read(String key) {
    String text = prefs.getString(key, null);
    if (text == null) {
      return null;
    }
    try {
      return new JSONObject(text);
    } catch (JSONException e) {
      return null;
    }
  }
}
