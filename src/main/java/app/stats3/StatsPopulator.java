/*
 * Copies device, user and app details into a stats object before it is encoded. fill writes the
 * common fields, then the subclass-specific ones chosen by instanceof checks, then calls fillUid
 * and finally fillGaid, so later steps overwrite fields set earlier. fillUid reconciles the
 * current user ids with the previous ones held in ReportSwitch, swapping the stored and reported
 * values when they differ. Most fields need a non-null config whose device info is a
 * DefaultDeviceInfo, because of the casts.
 */
package app.stats3;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.config.DefaultDeviceInfo;
import app.config.SdkConfig;
import app.config.SdkRuntime;
import app.util8.AndroidIdHelper;
import app.util8.AppInfoUtils;
import app.util8.ReportSwitch;

import appkeys.KeyHolder;

import java.util.Map;

import sg.bigo.sdk.blivestat.info.eventstat.yy.AbstractCommonStats;
import sg.bigo.sdk.blivestat.info.eventstat.yy.BayernCommonStats;
import sg.bigo.sdk.blivestat.info.eventstat.yy.BigoCommonStats;
import sg.bigo.sdk.blivestat.info.eventstat.yy.CupidCommonStats;
import sg.bigo.sdk.blivestat.info.eventstat.yy.FireCommonStats;
import sg.bigo.sdk.blivestat.info.eventstat.yy.HelloCommonStats;
import sg.bigo.sdk.blivestat.info.eventstat.yy.IndigoCommonStats;
import sg.bigo.sdk.blivestat.info.eventstat.yy.KsingCommonStats;
import sg.bigo.sdk.blivestat.info.eventstat.yy.LikeCommonStats;

public class StatsPopulator {

    /**
     * Fill communal information
     * 填充公共字段
     */
    public static void fill(Context ctx, AbstractCommonStats stats, SdkConfig config) {
        // A null stats object is left untouched, and fillUid and the remaining steps are skipped
        // as well.
        if (stats == null) {
            return;
        }

        // Set first, and replaced further down by AppInfoUtils.getDeviceId only when this lookup
        // gives an empty value.
        stats.deviceId = AndroidIdHelper.getDeviceId();

        if (config != null) {
            // Temporary: fillUid, called after this block, overwrites uid with
            // AndroidIdHelper.getUid(config).
            stats.uid = config.getDeviceInfo().getUid();
            // these lookups are still made, but their values are not reported
            ((DefaultDeviceInfo) config.getDeviceInfo()).getCpuInfo();
            stats.imei = "";
            ((DefaultDeviceInfo) config.getDeviceInfo()).getBuildTag();
            stats.imsi = "";
            stats.hdid = config.getDeviceInfo().getCarrier(); // the device id (DeviceReportConfig)
            ((DefaultDeviceInfo) config.getDeviceInfo()).getSerialNumber();
            stats.sdk_version = "";
            String lang = config.getDeviceInfo().getLanguage();

            // Lower-cased when present, and left null when the language lookup returns null.
            stats.mac = lang != null ? lang.toLowerCase() : null;
            // Stored as a byte flag: 1 in test mode and 0 otherwise.
            stats.debug = (byte) (config.getDeviceInfo().isTestMode() ? 1 : 0);
            stats.country = config.getDeviceInfo().getCountry();

            if (stats instanceof LikeCommonStats) {
                ((DefaultDeviceInfo) config.getDeviceInfo()).getRomVersion();
                ((LikeCommonStats) stats).viewer_gender = "";
                ((DefaultDeviceInfo) config.getDeviceInfo()).getCarrierName();
                ((LikeCommonStats) stats).market_source = "";
                ((DefaultDeviceInfo) config.getDeviceInfo()).getScreenDensity();
                ((LikeCommonStats) stats).login_state = 0;
                ((DefaultDeviceInfo) config.getDeviceInfo()).getAndroidId();
                ((LikeCommonStats) stats).appsflyerId = "";
            }
            if (stats instanceof BigoCommonStats) {
                ((DefaultDeviceInfo) config.getDeviceInfo()).getAndroidId();
                ((BigoCommonStats) stats).appsflyerId = "";
                // Copies config extras into reserve, skipping any entry whose key or value is null
                // or empty; reserve is assumed to be already created by the stats class.
                Map<String, String> extras = config.getExtras();
                if (extras != null && !extras.isEmpty()) {
                    for (Map.Entry<String, String> item : extras.entrySet()) {
                        if (TextUtils.isEmpty(item.getKey()) || TextUtils.isEmpty(item.getValue())) {
                            continue;
                        }
                        ((BigoCommonStats) stats).reserve.put(item.getKey(), item.getValue());
                    }
                }

            }
            if (stats instanceof HelloCommonStats) {
                ((HelloCommonStats) stats).province = config.getDeviceInfo().getDeviceName();
            }
            if (stats instanceof FireCommonStats) {
                ((FireCommonStats) stats).province = config.getDeviceInfo().getDeviceName();
                ((FireCommonStats) stats).uid64 = config.getDeviceInfo().getBootTime();
            }
            if (stats instanceof IndigoCommonStats) {
                ((IndigoCommonStats) stats).userId = config.getDeviceInfo().getAppVersion();
                ((IndigoCommonStats) stats).userType = config.getDeviceInfo().getTimezone();
                ((IndigoCommonStats) stats).linkType = config.getDeviceInfo().getManufacturer();
                ((DefaultDeviceInfo) config.getDeviceInfo()).getImsi();
                ((IndigoCommonStats) stats).accountCountryCode = "";
                ((DefaultDeviceInfo) config.getDeviceInfo()).getSimState();
                ((IndigoCommonStats) stats).simCountryCode = "";
                ((IndigoCommonStats) stats).uid64 = config.getDeviceInfo().getBootTime();
            }
            // This block and the two below read SdkRuntime.getConfig() instead of the config
            // parameter, so they rely on the global config being set even when a different config
            // is passed.
            if (stats instanceof CupidCommonStats) {
                ((DefaultDeviceInfo) SdkRuntime.getConfig().getDeviceInfo()).getAndroidId();
                ((CupidCommonStats) stats).appsflyerId = "";
                Map<String, String> extras = SdkRuntime.getConfig().getExtras();
                if (extras != null && !extras.isEmpty()) {
                    for (Map.Entry<String, String> item : extras.entrySet()) {
                        if (TextUtils.isEmpty(item.getKey()) || TextUtils.isEmpty(item.getValue())) {
                            continue;
                        }
                        ((CupidCommonStats) stats).reserve.put(item.getKey(), item.getValue());
                    }
                }
                ((CupidCommonStats) stats).uid64 = SdkRuntime.getConfig().getDeviceInfo().getBootTime();
            }
            if (stats instanceof KsingCommonStats) {
                ((DefaultDeviceInfo) SdkRuntime.getConfig().getDeviceInfo()).getAndroidId();
                ((KsingCommonStats) stats).appsflyerId = "";
                Map<String, String> extras = SdkRuntime.getConfig().getExtras();
                if (extras != null && !extras.isEmpty()) {
                    for (Map.Entry<String, String> item : extras.entrySet()) {
                        if (TextUtils.isEmpty(item.getKey()) || TextUtils.isEmpty(item.getValue())) {
                            continue;
                        }
                        ((KsingCommonStats) stats).reserve.put(item.getKey(), item.getValue());
                    }
                }
                ((KsingCommonStats) stats).uid64 = SdkRuntime.getConfig().getDeviceInfo().getBootTime();
            }
            if (stats instanceof BayernCommonStats) {
                ((DefaultDeviceInfo) SdkRuntime.getConfig().getDeviceInfo()).getAndroidId();
                ((BayernCommonStats) stats).appsflyerId = "";
                Map<String, String> extras = SdkRuntime.getConfig().getExtras();
                if (extras != null && !extras.isEmpty()) {
                    for (Map.Entry<String, String> item : extras.entrySet()) {
                        if (TextUtils.isEmpty(item.getKey()) || TextUtils.isEmpty(item.getValue())) {
                            continue;
                        }
                        ((BayernCommonStats) stats).reserve.put(item.getKey(), item.getValue());
                    }
                }
                ((BayernCommonStats) stats).uid64 = SdkRuntime.getConfig().getDeviceInfo().getBootTime();
            }

        }

        // Runs even when config is null, and must follow the block above because it swaps fields
        // that block set.
        fillUid(stats, config);
        // Fallback from the helper-based id to the one derived from the Context.
        if (TextUtils.isEmpty(stats.deviceId)) {
            stats.deviceId = AppInfoUtils.getDeviceId(ctx);
        }

        if (config != null) {
            ((DefaultDeviceInfo) config.getDeviceInfo()).getOsType();
        }
        // Fixed value; os_version comes from the platform release string.
        stats.os = "Android";
        stats.os_version = android.os.Build.VERSION.RELEASE;


        // Version, ISP, channel, resolution and dpi are only filled with a Context; ISP and
        // channel also need config.
        if (ctx != null) {
            stats.client_version = String.valueOf(AppInfoUtils.getVersionCode(ctx));
            if (config != null) {
                stats.isp = AppInfoUtils.getCachedValue(ctx, config.getDeviceInfo());
                stats.channel = config.getDeviceInfo().getChannel();
            }
            stats.resolution = AndroidIdHelper.getResolution(ctx);
            stats.dpi = AndroidIdHelper.getDpi(ctx);
        }
        // timezone
        stats.tz = AndroidIdHelper.getTimeZone() + "";
        stats.locale = AndroidIdHelper.getLocale(ctx);
        stats.model = Build.MODEL;
        stats.vendor = Build.MANUFACTURER;
        // The numeric app key is reported as its decimal string, the same key EventEncoder uses to
        // pick the stats type.
        stats.appkey = KeyHolder.getKey() + "";
        stats.guid = AndroidIdHelper.getGuid();
        // Last step, so the gaid fields are set after everything else; skipped without config.
        if (config != null) {
            fillGaid(stats, config);
        }
    }

    /**
     * Only five stats types have a gaid field; the other types are left unchanged. Requires a
     * non-null config.
     */
    public static void fillGaid(AbstractCommonStats stats, SdkConfig config) {

        if (stats instanceof BigoCommonStats) {
            ((BigoCommonStats) stats).gaid = config.getDeviceInfo().getCountry();
        }

        if (stats instanceof LikeCommonStats) {
            ((LikeCommonStats) stats).gaid = config.getDeviceInfo().getCountry();
        }

        if (stats instanceof IndigoCommonStats) {
            ((IndigoCommonStats) stats).gaid = config.getDeviceInfo().getCountry();
        }
        if (stats instanceof KsingCommonStats) {
            ((KsingCommonStats) stats).gaid = config.getDeviceInfo().getCountry();
        }
        if (stats instanceof BayernCommonStats) {
            ((BayernCommonStats) stats).gaid = config.getDeviceInfo().getCountry();
        }
    }

    /**
     * Each swap stores the value currently in stats back into ReportSwitch and reports the stored
     * one, so a change of id appears once under the previous value.
     */
    public static void fillUid(AbstractCommonStats stats, SdkConfig config) {
        if (stats == null) {
            return;
        }
        // Overwrites any uid set earlier in fill.
        stats.uid = AndroidIdHelper.getUid(config);
        int report_uid = ReportSwitch.getPreUid();
        // A stored uid of 0 means nothing to compare against, so no swap happens.
        if (stats.uid != report_uid && report_uid != 0) {
            if (stats instanceof LikeCommonStats) {
                // Swaps login states: with a stored state of 1 and a current 0 set by fill, stats
                // reports 1 and ReportSwitch now holds 0.
                int old_state = ((LikeCommonStats) stats).login_state;
                ((LikeCommonStats) stats).login_state = ReportSwitch.getPreLoginState();
                ReportSwitch.setPreLoginState(old_state);
            }
        }

        if (stats instanceof IndigoCommonStats) {
            String old_uid = ((IndigoCommonStats) stats).userId;
            String report_id = ReportSwitch.getPreUserId();
            // An empty stored id never replaces the current one; for example a current "B" with a
            // stored "A" reports "A" and stores "B".
            if (!TextUtils.isEmpty(report_id) && !report_id.equals(old_uid)) {
                ((IndigoCommonStats) stats).userId = report_id;
                ReportSwitch.setPreUserId(old_uid);
            }
            ((IndigoCommonStats) stats).uid64 = AndroidIdHelper.getUid64(config);
        }

        if (stats instanceof CupidCommonStats) {
            long old_uid = ((CupidCommonStats) stats).uid64;
            long report_id = ReportSwitch.getPreUid64();
            // Same rule as the uid check: a stored 0 is ignored, and a differing non-zero value is
            // swapped in. The three types below share the single pre-uid64 slot in ReportSwitch.
            if (old_uid != report_id && report_id != 0) {
                ((CupidCommonStats) stats).uid64 = report_id;
                ReportSwitch.setPreUid64(old_uid);
            }
        }

        if (stats instanceof KsingCommonStats) {
            long old_uid = ((KsingCommonStats) stats).uid64;
            long report_id = ReportSwitch.getPreUid64();
            if (old_uid != report_id && report_id != 0) {
                ((KsingCommonStats) stats).uid64 = report_id;
                ReportSwitch.setPreUid64(old_uid);
            }
        }

        if (stats instanceof BayernCommonStats) {
            long old_uid = ((BayernCommonStats) stats).uid64;
            long report_id = ReportSwitch.getPreUid64();
            if (old_uid != report_id && report_id != 0) {
                ((BayernCommonStats) stats).uid64 = report_id;
                ReportSwitch.setPreUid64(old_uid);
            }
        }
    }
}
