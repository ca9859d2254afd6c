package crashlog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPOutputStream;

import app.config2.CrashConfig;
import app.config2.SdkInfoProvider;
import app.log.LogFacadeLite;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads crash log files (native tombstones, ANR traces) to the crash server: the gzipped file
 * is posted to the configured UPLOAD_URL_PREFIX with the app id, the SDK version, the user and the
 * file's name, over the HTTP client the host's SdkInfoProvider gives. A file the server took is
 * deleted.
 */
public final class CrashLogSender {

    private static final String TAG = "CrashLogSender";
    private static final CrashLogSender instance = new CrashLogSender();

    private volatile SdkInfoProvider config;

    public static CrashLogSender getInstance() {
        return instance;
    }

    private CrashLogSender() {
    }

    public void setConfig(SdkInfoProvider config) {
        this.config = config;
    }

    public SdkInfoProvider getConfig() {
        return config;
    }

    /** True when the server took the file. */
    public boolean upload(File logFile) {
        SdkInfoProvider provider = config;
        if (provider == null || logFile == null || !logFile.isFile()) {
            return false;
        }
        try {
            String url = CrashConfig.getUploadUrlPrefix()
                    + "appid=" + CrashConfig.getAppId()
                    + "&sdk_version=" + CrashConfig.getSdkVersion()
                    + "&uid=" + provider.getUid()
                    + "&file=" + logFile.getName();
            Request request = new Request.Builder()
                    .url(url)
                    .header("User-Agent", CrashConfig.getUserAgent())
                    .header("Content-Encoding", "gzip")
                    .post(RequestBody.create(MediaType.parse("application/octet-stream"), gzip(logFile)))
                    .build();
            OkHttpClient client = provider.getClient();
            try (Response response = client.newCall(request).execute()) {
                if (response.isSuccessful()) {
                    logFile.delete();
                    return true;
                }
                LogFacadeLite.error(TAG, "upload " + logFile.getName() + " failed: " + response.code());
            }
        } catch (Exception e) {
            LogFacadeLite.error(TAG, "upload " + logFile.getName() + " failed: " + e.getMessage());
        }
        return false;
    }

    private static byte[] gzip(File file) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(file); GZIPOutputStream gz = new GZIPOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                gz.write(buf, 0, n);
            }
        }
        return out.toByteArray();
    }
}
