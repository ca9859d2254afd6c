/*
 * Supplies the HTTP client and server URL for log uploads. The client comes from the SDK's shared
 * HTTP client, and the URL comes from ReportConfig.reportUrl. The error and result callbacks are
 * accepted and do nothing, so this reporter only provides transport settings.
 */
package app.log2;

import androidx.annotation.Nullable;

import app.net2.ReportConfig;

import titan.TitanSdk;

import okhttp3.OkHttpClient;

public class DefaultLogReporter implements LogReporter {
    public DefaultLogReporter() {
    }

    public static DefaultLogReporter getInstance() {
        return DefaultLogReporter.InstanceHolder.instance;
    }

    @Override
    public void logError(int scene, int error, String errMsg, @Nullable Throwable throwable) {
    }

    @Override
    public void logResult(int scene, int fileSize, String result) {
    }

    @Override
    public OkHttpClient getHttpClient() {
        return TitanSdk.getInstance().getHttpClient().getClient();
    }

    @Override
    public String getServerUrl() {
        return ReportConfig.reportUrl;
    }

    /**
     * Holder idiom: the single instance is created when getInstance first touches this class.
     */
    public static class InstanceHolder {
        public static DefaultLogReporter instance = new DefaultLogReporter();
    }

}
