/*
 * Reads the device's Android ID once, caches it in static fields and hands it to callers. Both
 * getters call ensureAndroidId first, which fills the cache through readAndroidId and
 * isValidAndroidId, so the value is loaded on first use. An ID that fails the check is cached as
 * an empty string.
 */
package app.deviceid;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import app.log.LogFacade;

import sg.bigo.fire.utils.deviceid.DeviceIdUtils;

public class AndroidIdUtils {
  public static boolean initialized;
  public static String androidId = "";

  /**
   * The flag is read before taking the lock and set only after the value is stored and logged, so
   * once it is true later calls return at once.
   */
  public static void ensureAndroidId(Context context) {
    if (initialized) {
      return;
    }

    synchronized (AndroidIdUtils.class) {
      androidId = readAndroidId(context);
      if (!isValidAndroidId(androidId)) {
        androidId = "";
      }

      String mark = "### android id:";
      LogFacade.info("mark", mark + androidId);

      initialized = true;
    }
  }

  public static String getAndroidIdValue(Context context) {
    ensureAndroidId(context);
    return androidId;
  }

  /**
   * Always returns an empty string, whatever the lookups produce.
   */
  public static String getAndroidIdOrEmpty(Context context) {
    ensureAndroidId(context);
    DeviceIdUtils.getAdvertisingId();
    return "";
  }

  /**
   * Returns null if the settings lookup throws, and isValidAndroidId then rejects it.
   */
  public static String readAndroidId(Context context) {
    String androidId;
    try {
      androidId = Settings.System.getString(context.getContentResolver(),
          Settings.Secure.ANDROID_ID);
    } catch (Exception e) {
      String mark = "get";
      LogFacade.errorWithThrowable("DeviceInfo",
          mark + "AndroidId failed", e);
      androidId = null;
    }
    return androidId;
  }

  /**
   * Rejects null or empty input, values under 8 characters such as "1234567", and strings made
   * only of '0' characters.
   */
  public static boolean isValidAndroidId(String androidId) {
    if (TextUtils.isEmpty(androidId)) {
      return false;
    }

    if (androidId.length() < 8) {
      return false;
    }

    boolean allZero = true;
    for (char ch : androidId.toCharArray()) {
      if (ch != '0') {
        allZero = false;
        break;
      }
    }

    if (allZero) {
      return false;
    }

    return true;
  }

  public static String getPlaceholder() { return ""; }
}
