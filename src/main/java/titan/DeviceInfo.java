/*
 * Base EnvironmentSource that derives device and app facts from Android services and app
 * utilities: channel, carrier codes, network type, locale language and SIM operator. Subclasses
 * supply the device id returned by getDeviceId. Telephony lookups fall back to empty strings and
 * locale lookups fall back to US English instead of throwing.
 */
package titan;

import android.content.Context;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

import app.util7.AppContext;
import app.util7.AppInfoUtils;
import app.util7.NetworkUtils;

import sg.bigo.titan.NetworkType;

public abstract class DeviceInfo implements EnvironmentSource {

  /**
   * Cache for getSimOperatorName; null means the lookup has not run yet.
   */
  public String simOperatorName = null;

  public String getChannel() {
    String channel = AppInfoUtils.getChannel();
    if (!TextUtils.isEmpty(channel)) {
      return channel;
    }
    // An empty or null channel falls back to this fixed name.
    return "official";
  }

  public String getMcc() {
    String networkOperator = getNetworkOperator(AppContext.getAppContext());
    // The operator string is the MCC followed by the MNC, and anything shorter than five
    // characters yields an empty code; for example "12345" gives MCC "123" and MNC "45".
    return (networkOperator != null && networkOperator.length() >= 5)
        ? networkOperator.substring(0, 3)
        : "";
  }

  public String getMnc() {
    String networkOperator = getNetworkOperator(AppContext.getAppContext());
    // Takes everything after the three-character MCC, so a three-digit MNC is kept whole.
    return (networkOperator != null && networkOperator.length() >= 5)
        ? networkOperator.substring(3)
        : "";
  }

  public boolean isDebug() {
    return !AppContext.isRelease();
  }

  public String getDeviceId() {
      return getAppDeviceId();
  }

  public int getAppId() {
    return AppInfoUtils.getVersionCode();
  }

  public String getAppKey() {
    return AppInfoUtils.getVersionName();
  }

  public NetworkType getNetworkType() {
    int networkType = NetworkUtils.getNetworkType();
    return NetworkTypeMapper.toNetworkType(networkType);
  }

  public String getLanguage() {
    return languageOf(AppContext.getAppContext());
  }

  public String getSimOperatorName() {
    if (simOperatorName == null) {
      // Set before the lookup so that a thrown NullPointerException leaves an empty string cached,
      // and the lookup is not retried.
      simOperatorName = "";
      try {
        TelephonyManager tm = (TelephonyManager) AppContext.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        simOperatorName = tm.getSimOperatorName();
      } catch (NullPointerException e) {
          e.printStackTrace();
      }
    }
    return simOperatorName;
  }

  public static String getNetworkOperator(Context context) {
    String networkOperator = "";
    // Any exception, including a missing service, is logged and the empty default is returned.
    try {
      TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      networkOperator = tm.getNetworkOperator();
    } catch (Exception e) {
      Logger2.getInstance().errorWithStack("titan-sdk", "get network operator failed", e);
    }
    return networkOperator;
  }

  public static String languageOf(Context context) {
    if (context == null) {
      return Locale.US.getLanguage();
    }
    Resources resources = context.getResources();
    if (resources == null) {
      return Locale.US.getLanguage();
    }
    Locale locale = resources.getConfiguration().locale;
    return locale != null ? locale.getLanguage() : Locale.US.getLanguage();
  }
}
