/*
 * Keeps the MD5 of a device ID in memory and in an MMKV-backed SharedPreferences file whose name
 * depends on the app's runtime mode. loadDeviceId runs once, reads the stored hash and uses "*" to
 * mean nothing is stored yet. requestDeviceId and updateDeviceId run on a background executor:
 * each loads first, then hashes and saves through saveDeviceId. requestDeviceId writes only when
 * nothing is stored, while updateDeviceId overwrites any different hash and signals the change.
 */
package app.deviceid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.mmkv.MMKVSharedPreferences;

import app.log.LogFacade;
import sg.bigo.core.task.AppExecutors;
import sg.bigo.core.task.TaskType;
import sg.bigo.fire.utils.deviceid.DeviceIdUtils;

public class DeviceIdStore {
  private static final String PREFS_NAME = "device_id_stats";
  private static final String KEY_DEVICE_ID = "device_id";

  public static String deviceIdMd5 = null;

  public static boolean initialized = false;

  // 0 until detected, then 1, 2 or 3 depending on the application's runtime mode
  public static int mode = 0;

  public static void init(Context context) {
    loadDeviceId(context);
  }

  public static String getDeviceIdMd5() {
    return deviceIdMd5;
  }

  public static void setDeviceId(Context context, String deviceIdMd5) {
    saveDeviceId(context, deviceIdMd5);
  }

  public static void onDeviceIdChanged(String reason, String deviceId) {
    reportDeviceIdChange();
  }

  /**
   * detectMode must run before getPrefsName, since the file name is built from mode.
   */
  public static void loadDeviceId(Context context) {
    if (!initialized) {
      detectMode(context);

      SharedPreferences prefs = MMKVSharedPreferences.mmkvWithID(getPrefsName());
      deviceIdMd5 = prefs.getString(KEY_DEVICE_ID, "*");

      initialized = true;
    }
  }

  public static void detectMode(Context context) {
    if (mode != 0) {
      return;
    }

    // Requires the Application object to implement RuntimeMode; otherwise this cast throws
    // ClassCastException.
    RuntimeMode bigoContext = (RuntimeMode) context.getApplicationContext();
    if (bigoContext.isDebug()) {
      mode = 1;
    } else if (bigoContext.isTest()) {
      mode = 2;
    } else {
      mode = 3;
    }
  }

  /**
   * Mode 1 uses "device_id_stats", mode 2 "device_id_stats_2", mode 3 "device_id_stats_3".
   */
  public static String getPrefsName() {
    return (mode == 1) ?
        PREFS_NAME : PREFS_NAME + "_" + mode;
  }

  /**
   * The in-memory field is updated first so readers see the new hash at once; apply() writes to
   * storage asynchronously.
   */
  public static void saveDeviceId(Context context, String deviceIdMd5){
    DeviceIdStore.deviceIdMd5 = deviceIdMd5;

    SharedPreferences prefs = MMKVSharedPreferences.mmkvWithID(getPrefsName());

    SharedPreferences.Editor e = prefs.edit();
    e.putString(KEY_DEVICE_ID, DeviceIdStore.deviceIdMd5);
    e.apply();
  }

  public static void reportDeviceIdChange() {}

  /** Logs what went wrong while the stored device fingerprints were read back. */
  public static void reportErrors(String errors) {
    LogFacade.error("DeviceIdStore", "device id load errors: " + errors);
  }

  public static void requestDeviceId(final Context context,
                                     final String deviceId) {
    if (!TextUtils.isEmpty(deviceId)) {
      AppExecutors.get().execute(TaskType.BACKGROUND,
          new Runnable() {
            @Override
            public void run() {
              DeviceIdStore.init(context);

              // "*" is the default read by loadDeviceId, so a hash that is already stored is never
              // replaced here.
              if ("*".equals(getDeviceIdMd5())) {
                String deviceIdMd5;
                deviceIdMd5 = DeviceIdUtils.md5String(deviceId);
                DeviceIdStore.setDeviceId(context, deviceIdMd5);
              }
            }
          });
    }
  }

  public static void updateDeviceId(final Context context, final String reason,
                                    final String deviceId) {
    AppExecutors.get().execute(TaskType.BACKGROUND,
        new Runnable() {
          @Override
          public void run() {
            DeviceIdStore.init(context);

            // An empty deviceId leads to storing an empty string rather than a hash.
            String deviceIdMd5 = "";
            if (!TextUtils.isEmpty(deviceId)) {
              deviceIdMd5 = DeviceIdUtils.md5String(deviceId);
            }
            // A first write from the "*" state does not count as a change, so onDeviceIdChanged
            // runs only when a different stored hash is replaced.
            if ("*".equals(getDeviceIdMd5())) {
              setDeviceId(context, deviceIdMd5);
            } else {
              if (!TextUtils.equals(getDeviceIdMd5(), deviceIdMd5)) {
                setDeviceId(context, deviceIdMd5);
                onDeviceIdChanged(reason, deviceId);
              }
            }
          }
        });
  }

  public static void noOp() {}
}
