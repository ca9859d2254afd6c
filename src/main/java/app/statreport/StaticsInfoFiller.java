/*
 * Fills a StaticsInfo record in place with app, time, device, network and user fields and returns
 * that same object. Most values come from AndroidIdHelper, AppInfoUtils and the SdkConfig device
 * info, and a few are fixed constants. A HeadBaseStaticsInfo record also gets mcc, the SDK level
 * and the OS release.
 */
package app.statreport;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.config.DefaultDeviceInfo;
import app.config.SdkConfig;

import appkeys.KeyHolder;

import app.util8.AndroidIdHelper;
import app.util8.AppInfoUtils;
import app.util8.ReportSwitch;

import java.util.UUID;

import sg.bigo.sdk.blivestat.info.basestat.proto.HeadBaseStaticsInfo;
import sg.bigo.sdk.blivestat.info.basestat.proto.StaticsInfo;

public class StaticsInfoFiller {

    public static StaticsInfo fill(Context context, StaticsInfo staticsInfo, SdkConfig sdkConfig) {
        staticsInfo.appkey = "" + KeyHolder.getKey();
        // time is Unix seconds as a string. guid is a new random UUID on every call, so each
        // filled record carries its own guid.
        staticsInfo.time = String.valueOf(AppInfoUtils.getCurrentTimeSeconds());
        staticsInfo.ver = "" + AppInfoUtils.getVersionCode(context);
        staticsInfo.guid = UUID.randomUUID().toString();

        StringBuilder sb = new StringBuilder();
        // Registers the device info with AndroidIdHelper before the getters below read from it.
        AndroidIdHelper.setupDeviceInfo(context, sdkConfig.getDeviceInfo());
        sb.append(0).append("");
        // Appending 0 and then an empty string always makes net "0".
        staticsInfo.net = sb.toString();
        AndroidIdHelper.prepare();
        staticsInfo.sjp = Build.MANUFACTURER;
        AndroidIdHelper.prepareModel();
        staticsInfo.sjm = Build.MODEL;
        staticsInfo.mbos = AndroidIdHelper.getOsName();
        staticsInfo.mbl = AndroidIdHelper.getMobileLanguage();
        staticsInfo.sr = AndroidIdHelper.getScreenResolution(context);
        staticsInfo.ntm = AndroidIdHelper.getNetworkType(context, sdkConfig.getDeviceInfo());
        staticsInfo.aid = AndroidIdHelper.getAndroidId(context, sdkConfig.getDeviceInfo());
        staticsInfo.deviceid = AndroidIdHelper.getDeviceUid();
        staticsInfo.from = sdkConfig.getDeviceInfo().getModel();
        ((DefaultDeviceInfo) sdkConfig.getDeviceInfo()).getSimState();
        staticsInfo.sys = "0";
        ((DefaultDeviceInfo) sdkConfig.getDeviceInfo()).getCpuInfo();
        staticsInfo.imei = "";
        staticsInfo.mac = sdkConfig.getDeviceInfo().getLanguage();

        staticsInfo.hdid = sdkConfig.getDeviceInfo().getCarrier(); // the device id (DeviceReportConfig)
        staticsInfo.uid = ReportSwitch.getUid();
        staticsInfo.alpha = sdkConfig.getDeviceInfo().isTestMode() ? "1" : "0";
        staticsInfo.countryCode = sdkConfig.getDeviceInfo().getChannel();
        // Falls back to AppInfoUtils when AndroidIdHelper gives a null or empty device uid.
        if (TextUtils.isEmpty(staticsInfo.deviceid)) {
            staticsInfo.deviceid = AppInfoUtils.getDeviceId(context);
        }

        if (staticsInfo instanceof HeadBaseStaticsInfo) {
            HeadBaseStaticsInfo headBaseStaticsInfo = (HeadBaseStaticsInfo) staticsInfo;
            AppInfoUtils.triggerRefresh(context, sdkConfig.getDeviceInfo());
            headBaseStaticsInfo.mcc = 0;
            // Narrowed to a byte; SDK_INT values up to 127 keep their value unchanged.
            headBaseStaticsInfo.sdkversion = (byte) Build.VERSION.SDK_INT;
            headBaseStaticsInfo.rom = Build.VERSION.RELEASE;
        }
        return staticsInfo;
    }
}
