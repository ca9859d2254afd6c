package app.settings.local;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the AB flag of each remote setting that came from an experiment (key to flag), so that
 * the flags can be reported with statistics.
 */
public final class LocalBroadcaster {

  private static volatile LocalBroadcaster instance;

  private final SharedPreferences prefs;

  private LocalBroadcaster(Context context) {
    prefs = context.getSharedPreferences("remote_settings_vid", Context.MODE_PRIVATE);
  }

  public static LocalBroadcaster getInstance(Context context) {
    if (instance == null) {
      synchronized (LocalBroadcaster.class) {
        if (instance == null) {
          instance = new LocalBroadcaster(context);
        }
      }
    }
    return instance;
  }

  public void updateVidInfo(JSONObject vidInfo) {
    prefs.edit().putString("vid_info", vidInfo.toString()).apply();
  }

  public List<String> getAbFlags() {
    List<String> flags = new ArrayList<>();
    String text = prefs.getString("vid_info", null);
    if (text == null) {
      return flags;
    }
    try {
      JSONObject vidInfo = new JSONObject(text);
      Iterator<String> keys = vidInfo.keys();
      while (keys.hasNext()) {
        flags.add(vidInfo.optString(keys.next()));
      }
    } catch (JSONException e) {
      flags.clear();
    }
    return flags;
  }
}
