/*
 * Sends install, login, register and daily-activity stat reports through StatisSdk, each filled by
 * StaticsInfoFiller from the SDK runtime config. reportInstallIfNotYet compares the app's current
 * version code and name with the pair saved in the BLivePreference MMKV store. It reports an
 * install or update when they differ, and saves the new pair only after a report whose filled
 * device id is non-empty. Each install, login and register report is followed by a daily report,
 * which also records its send time in EventCache. A shared instance is reached through
 * getInstance.
 */
package app.report2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mmkv.MMKVSharedPreferences;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.sdk.blivestat.info.basestat.proto.BigoDailyReport;
import sg.bigo.sdk.blivestat.info.basestat.proto.BigoInstall;
import sg.bigo.sdk.blivestat.info.basestat.proto.BigoLogin;
import sg.bigo.sdk.blivestat.info.basestat.proto.BigoRegister;

import app.stat.LogDispatcher;
import app.config.SdkRuntime;
import app.statreport.StaticsInfoFiller;
import app.stats5.StatisSdk;
import app.stats5.StatisCache;
import app.db2.StatCacheManager;
import stats.cache.EventCache;
import app.util8.AppInfoUtils;
import app.util8.AndroidIdHelper;
import app.util8.ChannelInfo;
import app.util8.EventSender;

/**
 * This class is used to report installation
 */
public final class InstallReporter {

    public static final int INSTALLTYPE_INSTALL = 1;
    public static final int INSTALLTYPE_UPDATE = 0;
    private static final String PREF_KEY_VERSION_NO = "PREF_KEY_VERSION_NO";
    private static final String PREF_KEY_VERSION_NAME = "PREF_KEY_VERSION_NAME";

    /**
     * In-memory copy of the last reported version; -1 and an empty name mean nothing has been
     * loaded or reported yet.
     */
    public int installVersionNo = -1;
    public String installVersionName = "";


    /**
     * Told the chosen install type after every report attempt from reportInstallIfNotYet, whether
     * or not it succeeded.
     */
    @Nullable public InstallCallback callback = null;

    public static InstallReporter getInstance() {
        return InstanceHolder.getInstance();
    }

    public InstallReporter() {
        // intend to be empty
    }

    public void setInstallCallback(InstallCallback l) {
        callback = l;
    }

    public void reportInstallIfNotYet(@NonNull Context context) {
        // Guards callers that pass null despite the annotation; each report method below repeats
        // this check.
        if (context == null) {
            LogDispatcher.logWarn("BLiveStatisSDK", "sendInstallationReportIfNotYet context==null");
            return;
        }

        // The store is read only while either cached value is unset, so after the first successful
        // report the memory copy is used.
        if (installVersionNo == -1 || TextUtils.isEmpty(installVersionName)) {
            installVersionNo = MMKVSharedPreferences.mmkvWithID("BLivePreference").getInt(PREF_KEY_VERSION_NO, -1);
            installVersionName = MMKVSharedPreferences.mmkvWithID("BLivePreference").getString(PREF_KEY_VERSION_NAME, "");
        }
        boolean needReport = false;
        int currentVersionCode = -1;
        String currentVersionName = "";
        try {
            currentVersionCode = AppInfoUtils.getVersionCode(context);
            currentVersionName = AppInfoUtils.getVersionName(context);
            // needReport set to true here means the stored pair equals the current one, which
            // makes the method return without reporting; e.g. stored 11 and "1.1" against current
            // 11 and "1.1". If reading the current version throws, it stays false and a report
            // goes out.
            if (installVersionNo != -1
                    && !installVersionName.equals("")
                    && installVersionNo == currentVersionCode
                    && currentVersionName.equals(installVersionName)) {
                needReport = true;
            } else {
                needReport = false;
            }
        } catch (Exception e) {
            LogDispatcher.logWarn("BLiveStatisSDK", "sendInstallationReportIfNotYet exception :" + e);
        }
        if (needReport) {
            return;
        }
        // Install only when neither a code nor a name was ever stored; any stored pair that
        // differs, e.g. 10 and "1.0" against 11 and "1.1", is an update.
        int type = (installVersionNo == -1
                && installVersionName.equals("")) ? InstallReporter.INSTALLTYPE_INSTALL : InstallReporter.INSTALLTYPE_UPDATE;
        boolean isSuc = reportInstall(context, type);
        if (callback != null) {
            callback.onInstallChecked(type);
        }
        LogDispatcher.logVerbose("BLiveStatisSDK", "really report Install" + isSuc);
        // A failed attempt leaves the stored pair alone, so the next call reports again.
        if (isSuc) {
            SharedPreferences pref = MMKVSharedPreferences.mmkvWithID("BLivePreference");
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt(PREF_KEY_VERSION_NO, currentVersionCode);
            editor.putString(PREF_KEY_VERSION_NAME, currentVersionName);
            editor.apply();
            // Keeps the memory copy in step with the store so later calls in this process skip the
            // reads.
            installVersionNo = currentVersionCode;
            installVersionName = currentVersionName;
        }
    }

    /**
     * Sends the report in every case past the null check, but returns true only when the filled
     * report carries a non-empty device id, which is what reportInstallIfNotYet treats as success.
     */
    public final boolean reportInstall(@NonNull Context context, int installtype) {
        if (context == null) {
            LogDispatcher.logWarn("BLiveStatisSDK", "reportInstall context==null");
            return false;
        }

        BigoInstall installReport = new BigoInstall();
        // Any value other than INSTALLTYPE_INSTALL is labelled an update.
        if (installtype == InstallReporter.INSTALLTYPE_INSTALL) {
            installReport.putEventMap("installtype", "install");
        } else {
            installReport.putEventMap("installtype", "update");
        }
        // ok not use sessionid in install report
        String googleadid = SdkRuntime.getConfig().getDeviceInfo().getAppVersion();
        installReport.putEventMap("googleadid", googleadid);

        StaticsInfoFiller.fill(context, installReport, SdkRuntime.getConfig());
        boolean hasDeviceid = !TextUtils.isEmpty(installReport.deviceid);
        StatisSdk.reportInstall(context, installReport, true);
        // The daily report follows the install report even when the device id is empty.
        reportDailyReport(context);
        return hasDeviceid;
    }

    public void reportLogin(@NonNull Context context, String loginType) {
        if (context == null) {
            LogDispatcher.logWarn("BLiveStatisSDK", "reportLogin context==null");
            return;
        }

        LogDispatcher.logVerbose("BLiveStatisSDK", "reportRegister reportLogin" + (loginType == null ? "null" : loginType));
        BigoLogin loginReport = new BigoLogin();
        loginReport.putEventMap("logintype", loginType);
        // Unlike the install and register reports, the login report carries the session id.
        loginReport.sessionid = ChannelInfo.getSessionId();
        String googleadid = SdkRuntime.getConfig().getDeviceInfo().getAppVersion();
        loginReport.putEventMap("googleadid", googleadid);
        StaticsInfoFiller.fill(context, loginReport, SdkRuntime.getConfig());
        StatisSdk.reportLogin(context, loginReport, true);
        reportDailyReport(context);
    }

    public void reportRegister(@NonNull Context context, String registerType) {
        if (context == null) {
            LogDispatcher.logWarn("BLiveStatisSDK", "reportRegister context==null");
            return;
        }

        LogDispatcher.logVerbose("BLiveStatisSDK", "reportRegister registerType" +
                (registerType == null ? "null" : registerType));
        BigoRegister registerReport = new BigoRegister();
        registerReport.putEventMap("registertype", registerType);
        String googleadid = SdkRuntime.getConfig().getDeviceInfo().getAppVersion();
        registerReport.putEventMap("googleadid", googleadid);
        StaticsInfoFiller.fill(context, registerReport, SdkRuntime.getConfig());
        StatisSdk.reportRegister(context, registerReport, true);
        reportDailyReport(context);
    }

    //Report DAU information
    public void reportDailyReport(Context context) {
        LogDispatcher.logError("BLiveStatisSDK", "DailyReport start report, context: "
            + context
            + " HighPriority Cache size: "
            + StatCacheManager.getHighPriorityCacheSize());

        if(context == null) {
            LogDispatcher.logWarn("BLiveStatisSDK", "reportDailyReport context==null");
            return;
        }

        BigoDailyReport dailyReport = new BigoDailyReport();
        dailyReport.putEventMap("isbackground", "false");
        String googleadid = SdkRuntime.getConfig().getDeviceInfo().getAppVersion();
        dailyReport.putEventMap("googleadid", googleadid);
        dailyReport.sessionid = ChannelInfo.getSessionId();

        // sim card, get for each report now
        String simInfo = getSimInfoString();
        if (simInfo != null) {
            dailyReport.putEventMap("SIMInfo", simInfo);
        }
        String androidId = AndroidIdHelper.getAndroidId(context, SdkRuntime.getConfig().getDeviceInfo());
        if (!TextUtils.isEmpty(androidId)) {
            dailyReport.putEventMap("androidId", androidId);
        }

        // Extras go in only as pairs with both key and value non-empty.
        Map<String, String> reserve = SdkRuntime.getConfig().getExtras();
        if (reserve != null) {
            for (Map.Entry<String, String> entry : reserve.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    dailyReport.putEventMap(key, value);
                }
            }
        }

        dailyReport.putEventMap("httpCacheSize", String.valueOf(StatCacheManager.getCacheSize()));
        dailyReport.putEventMap("tcpCacheSize", String.valueOf(StatisCache.Companion.getInstance().size()));
        dailyReport.putEventMap("dauHighestPriority", String.valueOf(StatsSdk.getDefaultInstance().isAutoReportDaily()));
        dailyReport.putEventMap("dauSendBeforeSave", String.valueOf(StatsSdk.getDefaultInstance().isDauSendBeforeSave()));
        dailyReport.putEventMap("cacheCheckerInterval", String.valueOf(CacheChecker.getCheckInterval()));
        dailyReport.putEventMap("highPriorityCache", String.valueOf(StatCacheManager.getHighPriorityCacheSize()));
        //Load extra report data
        Map<String,String> extraMap = SdkRuntime.getConfig().getHeaders();
        for (Map.Entry<String, String> entry : extraMap.entrySet()) {
            dailyReport.putEventMap(entry.getKey(), entry.getValue());
        }

        StaticsInfoFiller.fill(context, dailyReport, SdkRuntime.getConfig());
        StatisSdk.reportDailyReport(context, dailyReport, true);

        // The send time is saved after the report is handed to StatisSdk, on each call that gets
        // past the null check.
        long currentTimeMillis = System.currentTimeMillis();
        EventCache.saveDauReportTime(context, currentTimeMillis);
    }

    /**
     * Builds a JSON array with one object per SIM entry holding its state, slot index, SIM
     * operator and network operator; returns null for an empty list or when a JSONException stops
     * the build.
     */
    public final String getSimInfoString() {
        List<EventSender.SimInfoEntry> infos = EventSender.getInstance().getSimInfos();
        if (infos.isEmpty()) {
            return null;
        }
        String ret = null;
        try {
            JSONArray array = new JSONArray();
            for (EventSender.SimInfoEntry info : infos) {
                JSONObject json = new JSONObject();
                json.put("simState", info.getSimState());
                json.put("slotIdx", info.getSlotIndex());
                json.put("simOperator", info.getSimOperator());
                json.put("networkOperator", info.getNetworkOperator());
                array.put(json);
            }
            ret = array.toString();
        } catch (JSONException e) {
            LogDispatcher.logWarn("BLiveStatisSDK", "getSimInfoString error:" + e.getMessage());
        }
        return ret;
    }

    /**
     * Holder idiom: the instance is built when this nested class is first used.
     */
    public static final class InstanceHolder {
        public static final InstallReporter INSTANCE = new InstallReporter();

        public static InstallReporter getInstance() {
            return INSTANCE;
        }
    }

    public interface InstallCallback {
        /** 1 after a new install was reported, 0 after an update. */
        void onInstallChecked(int newInstall);
    }
}
