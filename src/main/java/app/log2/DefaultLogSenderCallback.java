/*
 * Supplies the crash-upload parameters that LogSender reads through LogSenderCallback: the uid
 * from AppPref, a fixed app id, and a report URL prepared for appending query parameters. It also
 * supplies cookie bytes from the IPC client. saveCrashTime persists the latest native crash time
 * in multiprocess preferences so other processes can read it. isRelease is fixed to true and
 * isDebug to false, which sends LogSender down its compress-and-upload branch.
 */
package app.log2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.prefs.AppPref;

import app.resources.UrlBuilder;

import app.util7.ProcessUtils2;

import sg.bigo.core.pref.MultiprocessSharedPreferences;

import env.FeatureFlags;

import ipc.AppIpcClient;

/**
 * crash上报的params设置，包括uid、appId
 */
public final class DefaultLogSenderCallback implements LogSenderCallback {

    public DefaultLogSenderCallback() {
        String processName = ProcessUtils2.getProcessName();
        if (!ProcessUtils2.isServiceProcess(processName)) {
            ProcessUtils2.isMainProcess(processName);
        }
    }

    public static DefaultLogSenderCallback getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public long getUid() {
        return AppPref.getSharedInstance().getUid();
    }

    @Override
    public int getAppId() {
        return 93;
    }

    @Override
    public String getReportUrl() {
        // appendQueryMark returns null for a null or empty URL; in that case the unmodified config
        // value is returned instead.
        String reportUrl = appendQueryMark(app.net2.ReportConfig.reportUrl);
        if (TextUtils.isEmpty(reportUrl)) {
            reportUrl = app.net2.ReportConfig.reportUrl;
        }
        return reportUrl;
    }

    /**
     * Ends the URL with "&" when it already has query parameters, otherwise with "?", so callers
     * can append key=value pairs directly. For example, "host/r" becomes "host/r?" and
     * "host/r?a=1" becomes "host/r?a=1&".
     */
    public final String appendQueryMark(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        if (UrlBuilder.hasQueryParams(url)) {
            return url + "&";
        } else {
            return url + "?";
        }
    }

    @Override
    public byte[] getCookie() {
        return AppIpcClient.getConfigBytes();
    }

    @Override
    public void saveCrashTime(Context c, long time) {
        // Written to the shared "v_app_status" store with apply(), so the write is asynchronous
        // and visible across processes. The Context argument is not used.
        SharedPreferences sp = MultiprocessSharedPreferences.getPreferences("v_app_status");
        sp.edit().putLong("last_jni_crash_time", time).apply();
    }

    @Override
    public boolean isRelease() {
        FeatureFlags.INSTANCE.isAlwaysTrue();
        return true;
    }

    @Override
    public boolean isDebug() {
        FeatureFlags.INSTANCE.isAlwaysFalse();
        return false;
    }


    public static class InstanceHolder {
        public static DefaultLogSenderCallback instance = new DefaultLogSenderCallback();
    }
}
