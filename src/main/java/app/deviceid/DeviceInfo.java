/*
 * Holds one snapshot of device fingerprint fields, gathers it from the running device, converts it
 * to and from JSON, and scores how far the current snapshot has drifted from earlier ones. collect
 * builds a snapshot, fromJsonList rebuilds stored snapshots, and calculateScore compares this
 * instance with that list, taking its first entry as the reference. getDeviceId picks one
 * identifier from a snapshot and falls back to a random UUID.
 */
package app.deviceid;

import android.content.Context;
import android.text.TextUtils;

import app.log.LogFacadeLite;
import app.prefs.AppPref;

import java.util.LinkedList;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.fire.utils.deviceid.DeviceIdUtils;

public class DeviceInfo {
  public String appFirstInstallTime;
  public String romCapacity;
  public String sdcardCapacity;
  public String imei;
  public String linuxUid;
  public String androidId;
  public String advertisingId;
  public String sn;
  public String product;
  public String manufacturer;
  public String model;
  public String lcdDensity;
  public String externalMsg;

  public void setExternalMsg(String externalMsg) {
    this.externalMsg = externalMsg;
  }

  /**
   * Each call queries the device afresh. imei and advertisingId are always set to empty strings,
   * so a collected snapshot can only supply androidId to getDeviceId.
   */
  public static DeviceInfo collect(Context context) {
    DeviceInfo data = new DeviceInfo();

    // Numeric values are kept as decimal strings so every field can be compared and serialized as
    // text.
    data.appFirstInstallTime = String.valueOf(
        DeviceIdUtils.getFirstInstallTime(context));
    data.romCapacity = String.valueOf(DeviceIdUtils.getDataTotalSize());
    data.sdcardCapacity = String.valueOf(DeviceIdUtils.getExternalTotalSize());
    data.imei = "";
    data.linuxUid = DeviceIdUtils.getAppUid(context);
    // Empty when the Android ID failed validation in AndroidIdUtils.
    data.androidId = AndroidIdUtils.getAndroidIdValue(context);
    AndroidIdUtils.getAndroidIdOrEmpty(context);
    data.advertisingId = "";
    // The serial number is read only after the user has agreed to the privacy terms; otherwise sn
    // stays null.
    if (AppPref.getSharedInstance().isPrivacyAgreed()) {
      data.sn = DeviceIdUtils.getPropertyOrDefault("ro.serialno", null);
    }
    data.product = DeviceIdUtils.getPropertyOrDefault("ro.build.product", null);
    data.manufacturer = DeviceIdUtils.getPropertyOrDefault("ro.product.manufacturer", null);
    data.model =  DeviceIdUtils.getPropertyOrDefault("ro.product.model", null);
    data.lcdDensity =  DeviceIdUtils.getPropertyOrDefault("ro.sf.lcd_density", null);
    data.externalMsg = DeviceIdUtils.readOrUpdateMessageFile(context, null);

    LogFacadeLite.info("DFInfo", "getDFInfo: " + data.toString());
    return data;
  }

  /**
   * With Android's org.json, putting a null value leaves the key out, so null fields are absent
   * from the output and fromJson reads them back as empty strings. The density field is written
   * under "lcd_density", the key fromJson reads. Returns null if building the object fails.
   */
  public String toJson() {
    try {
      JSONObject object = new JSONObject();
      object.put("appFirstInstallTime", appFirstInstallTime);
      object.put("romCapacity", romCapacity);
      object.put("sdcardCapacity", sdcardCapacity);
      object.put("imei", imei);
      object.put("linuxUid", linuxUid);
      object.put("androidId", androidId);
      object.put("advertisingId", advertisingId);
      object.put("sn", sn);
      object.put("product", product);
      object.put("manufacturer", manufacturer);
      object.put("model", model);
      object.put("lcd_density", lcdDensity);
      object.put("externalMsg", externalMsg);
      return object.toString();
    } catch (JSONException e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Returns null for empty input or malformed JSON; missing keys become empty strings through
   * optString.
   */
  public static DeviceInfo fromJson(String json) {
    if (TextUtils.isEmpty(json)) {
      return null;
    }

    try {
      DeviceInfo data = new DeviceInfo();
      JSONObject object = new JSONObject(json);
      data.appFirstInstallTime = object.optString("appFirstInstallTime");
      data.romCapacity = object.optString("romCapacity");
      data.sdcardCapacity = object.optString("sdcardCapacity");
      data.imei = object.optString("imei");
      data.linuxUid = object.optString("linuxUid");
      data.androidId = object.optString("androidId");
      data.advertisingId = object.optString("advertisingId");
      data.sn = object.optString("sn");
      data.product = object.optString("product");
      data.manufacturer = object.optString("manufacturer");
      data.model = object.optString("model");
      data.lcdDensity = object.optString("lcd_density");
      data.externalMsg = object.optString("externalMsg");
      return data;
    } catch (JSONException e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * addFirst reverses the order: inputs A, B, C give C, B, A, so the last string becomes the
   * reference entry in calculateScore. Strings that do not parse add null entries, which
   * calculateScore skips or treats as no reference.
   */
  public static LinkedList<DeviceInfo> fromJsonList(LinkedList<String> list) {
    LinkedList<DeviceInfo> result = new LinkedList<DeviceInfo>();
    if (list != null) {
      for (String temp : list) {
        result.addFirst(DeviceInfo.fromJson(temp));
      }
    }
    return result;
  }

  /**
   * True only when both values are non-empty and unequal, so a field missing on either side never
   * counts as a difference.
   */
  public final boolean isDifferent(String value, String other) {
    return !TextUtils.isEmpty(value) &&
        !TextUtils.isEmpty(other) &&
        !TextUtils.equals(value, other);
  }

  /**
   * False when value is empty or null, and false when other differs from it, including when other
   * is empty.
   */
  public final boolean isSameNonEmpty(String value, String other) {
    return !TextUtils.isEmpty(value) && TextUtils.equals(value, other);
  }

  /**
   * Compares all 13 fields with TextUtils.equals, so null matches only null and is not equal to an
   * empty string.
   */
  public boolean equalsInfo(DeviceInfo other) {
    if (other == null) {
      return false;
    }

    if (!TextUtils.equals(appFirstInstallTime, other.appFirstInstallTime)) {
      return false;
    }
    if (!TextUtils.equals(romCapacity, other.romCapacity)) {
      return false;
    }
    if (!TextUtils.equals(sdcardCapacity, other.sdcardCapacity)) {
      return false;
    }
    if (!TextUtils.equals(imei, other.imei)) {
      return false;
    }
    if (!TextUtils.equals(linuxUid, other.linuxUid)) {
      return false;
    }
    if (!TextUtils.equals(androidId, other.androidId)) {
      return false;
    }
    if (!TextUtils.equals(advertisingId, other.advertisingId)) {
      return false;
    }
    if (!TextUtils.equals(sn, other.sn)) {
      return false;
    }
    if (!TextUtils.equals(product, other.product)) {
      return false;
    }
    if (!TextUtils.equals(manufacturer, other.manufacturer)) {
      return false;
    }
    if (!TextUtils.equals(model, other.model)) {
      return false;
    }
    if (!TextUtils.equals(lcdDensity, other.lcdDensity)) {
      return false;
    }
    if (!TextUtils.equals(externalMsg, other.externalMsg)) {
      return false;
    }

    return true;
  }

  /**
   * Starts at 100 and subtracts a penalty for each field where this snapshot differs from the
   * first list entry, then clamps the result at 0. An empty or null list, or a null first entry,
   * gives 100.
   */
  public short calculateScore(LinkedList<DeviceInfo> dfList) {
    short score = 100;
    if (dfList == null || dfList.isEmpty()) {
      LogFacadeLite.info("DFInfo", "infos=" + dfList);
      return score;
    }

    DeviceInfo main = dfList.getFirst();
    if (main == null) {
      LogFacadeLite.info("DFInfo", "first=null");
      return score;
    }

    int appFirstInstallTimeScore = 0;
    int romCapacityScore = 0;
    int sdcardCapacityScore = 0;
    int imeiScore = 0;
    int linuxUidScore = 0;
    int androidIdScore = 0;
    int advertisingIdScore = 0;
    int snScore = 0;
    int productScore = 0;
    int manufacturerScore = 0;
    int modelScore = 0;
    int lcdDensityScore = 0;
    int externalMsgScore = 0;
    // Base penalties are 10 for most fields and 5 for the two capacity fields; an empty field on
    // either side costs nothing.
    if (isDifferent(appFirstInstallTime, main.appFirstInstallTime)) {
      appFirstInstallTimeScore = 10;
    }
    if (isDifferent(romCapacity, main.romCapacity)) {
      romCapacityScore = 5;
    }
    if (isDifferent(sdcardCapacity, main.sdcardCapacity)) {
      sdcardCapacityScore = 5;
    }
    if (isDifferent(imei, main.imei)) {
      imeiScore = 10;
    }
    if (isDifferent(linuxUid, main.linuxUid)) {
      linuxUidScore = 10;
    }
    if (isDifferent(androidId, main.androidId)) {
      androidIdScore = 10;
    }
    if (isDifferent(advertisingId, main.advertisingId)) {
      advertisingIdScore = 10;
    }
    if (isDifferent(sn, main.sn)) {
      snScore = 10;
    }
    if (isDifferent(product, main.product)) {
      productScore = 10;
    }
    if (isDifferent(manufacturer, main.manufacturer)) {
      manufacturerScore = 10;
    }
    if (isDifferent(model, main.model)) {
      modelScore = 10;
    }
    if (isDifferent(lcdDensity, main.lcdDensity)) {
      lcdDensityScore = 10;
    }
    // Here the test is reversed: externalMsg is penalized unless it is non-empty and equal to the
    // reference, so an empty message on this snapshot costs 10.
    if (!isSameNonEmpty(externalMsg, main.externalMsg)) {
      externalMsgScore = 10;
    }

    // The loop starts at index 1 to skip the reference. For each later non-null entry that agrees
    // with the reference on an already penalized field, that penalty grows by weight. Example:
    // only androidId differs from the reference and two older entries share the reference's
    // androidId, so androidIdScore is 10 + 1 + 1 = 12 and the result is 88 before externalMsg is
    // applied.
    int weight = 1;
    for (int i = 1; i < dfList.size(); i++) {
      DeviceInfo df = dfList.get(i);
      if (df == null) {
        continue;
      }

      appFirstInstallTimeScore += (appFirstInstallTimeScore != 0 &&
          isSameNonEmpty(main.appFirstInstallTime, df.appFirstInstallTime)) ? weight : 0;
      romCapacityScore += (romCapacityScore != 0 &&
          isSameNonEmpty(main.romCapacity, df.romCapacity)) ? weight : 0;
      sdcardCapacityScore += (sdcardCapacityScore != 0 &&
          isSameNonEmpty(main.sdcardCapacity, df.sdcardCapacity)) ? weight : 0;
      imeiScore += (imeiScore != 0 && isSameNonEmpty(main.imei, df.imei)) ? weight : 0;
      linuxUidScore += (linuxUidScore != 0 && isSameNonEmpty(main.linuxUid, df.linuxUid)) ? weight : 0;
      androidIdScore += (androidIdScore != 0 && isSameNonEmpty(main.androidId, df.androidId)) ? weight : 0;
      advertisingIdScore += (advertisingIdScore != 0 && isSameNonEmpty(main.advertisingId, df.advertisingId)) ? weight : 0;
      snScore += (snScore != 0 && isSameNonEmpty(main.sn, df.sn)) ? weight : 0;
      productScore += (productScore != 0 && isSameNonEmpty(main.product, df.product)) ? weight : 0;
      manufacturerScore += (manufacturerScore != 0 && isSameNonEmpty(main.manufacturer, df.manufacturer)) ? weight : 0;
      modelScore += (modelScore != 0 && isSameNonEmpty(main.model, df.model)) ? weight : 0;
      lcdDensityScore += (lcdDensityScore != 0 && isSameNonEmpty(main.lcdDensity, df.lcdDensity)) ? weight : 0;
      externalMsgScore += (externalMsgScore != 0 && isSameNonEmpty(main.externalMsg, df.externalMsg)) ? weight : 0;
    }

    // The 12 field penalties are subtracted here; externalMsgScore is applied separately below.
    short result = (short) (score - appFirstInstallTimeScore - romCapacityScore -
        sdcardCapacityScore - imeiScore - linuxUidScore - androidIdScore -
        advertisingIdScore - snScore - productScore - manufacturerScore -
        modelScore - lcdDensityScore);

    // the external message only counts when some other field already differs
    result -= (result == 100) ? 0 : externalMsgScore;

    // Only a lowered score is logged, listing each non-zero penalty.
    if(result != 100 ) {
      StringBuilder sb = new StringBuilder();
      if (appFirstInstallTimeScore != 0) {
        sb.append("appFirstInstallTimeScore=").append(appFirstInstallTimeScore).append(", ");
      }

      if (romCapacityScore != 0) {
        sb.append("romCapacityScore=").append(romCapacityScore).append(", ");
      }

      if (sdcardCapacityScore != 0) {
        sb.append("sdcardCapacityScore=").append(sdcardCapacityScore).append(", ");
      }
      if (imeiScore != 0) {
        sb.append("imeiScore=").append(imeiScore).append(", ");
      }
      if (linuxUidScore != 0) {
        sb.append("linuxUidScore=").append(linuxUidScore).append(", ");
      }
      if (androidIdScore != 0) {
        sb.append("androidIdScore=").append(androidIdScore).append(", ");
      }
      if (advertisingIdScore != 0) {
        sb.append("advertisingIdScore=").append(advertisingIdScore).append(", ");
      }
      if (snScore != 0) {
        sb.append("snScore=").append(snScore).append(", ");
      }
      if (productScore != 0) {
        sb.append("productScore=").append(productScore).append(", ");
      }
      if (manufacturerScore != 0) {
        sb.append("manufacturerScore=").append(manufacturerScore).append(", ");
      }

      if (modelScore != 0) {
        sb.append("modelScore=").append(modelScore).append(", ");
      }

      if (lcdDensityScore != 0) {
        sb.append("lcd_densityScore=").append(lcdDensityScore).append(", ");
      }

      if (externalMsgScore != 0) {
        sb.append("externalMsgScore=").append(externalMsgScore).append(", ");
      }

      sb.append("end");
      LogFacadeLite.info("DFInfo", "df score: " + result + " detail: " + sb.toString());
    }

    // With many differing fields or many agreeing entries the penalties can exceed 100, so
    // negative results are returned as 0.
    return (result > 0) ? result : 0;
  }

  @Override
  public String toString() {
    return "[" + "DFData " + " appFirstInstallTime:" + appFirstInstallTime
        + ",romCapacity:" + romCapacity + ",sdcardCapacity:" + sdcardCapacity
        + ",imei:" + imei + ",linuxUid:" + linuxUid + ",androidId:" + androidId
        + ",advertisingId:" + advertisingId + ",sn:" + sn + ",product:"
        + product + ",manufacturer:" + manufacturer + ",model:" + model
        + ",lcd_density:" + lcdDensity + ",externalMsg:"
        + externalMsg + "]";
  }

  /**
   * Prefers advertisingId, then imei, then androidId, taking the first non-empty one. The UUID
   * fallback is new on every call, so the same snapshot can return different values.
   */
  public String getDeviceId() {
    if (!TextUtils.isEmpty(advertisingId)) {
      LogFacadeLite.info("DeviceId", "DFInfo get deviceId by advertisingId:" + advertisingId);
      return advertisingId;
    }

    if (!TextUtils.isEmpty(imei)) {
      LogFacadeLite.info("DeviceId", "DFInfo get deviceId by imei:" + imei);
      return imei;
    }

    if (!TextUtils.isEmpty(androidId)) {
      LogFacadeLite.info("DeviceId", "DFInfo get deviceId by androidId:" + androidId);
      return androidId;
    }

    return UUID.randomUUID().toString();
  }
}
