package downloader;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.util7.AppContext;
import app.util7.HashUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import sg.bigo.fire.utils.StorageManager;

/**
 * Downloads an image (a head photo or one a web page shares or saves) to a file; the callback
 * hears on the main thread whether the file was written.
 */
public final class HeadPhotoDownloader {

    public interface DownloadCallback {
        void onSuccess();

        void onFailure();
    }

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** The file name an image is kept under: the MD5 of its URL. */
    public static String getFileName(String url) {
        return HashUtils.md5(url);
    }

    /** Where a downloaded head photo is kept: the app's cache, under its file name. */
    public static String getDownloadHeadPhotoPath(String url) {
        return StorageManager.getCachePath(AppContext.getAppContext()) + File.separator + getFileName(url) + ".jpg";
    }

    public static void download(String url, final String destPath, final DownloadCallback callback) {
        Request request = new Request.Builder().url(url).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                deliver(callback, false);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                boolean ok = false;
                try (Response r = response) {
                    if (r.isSuccessful() && r.body() != null) {
                        File dest = new File(destPath);
                        File dir = dest.getParentFile();
                        if (dir != null) {
                            dir.mkdirs();
                        }
                        try (InputStream in = r.body().byteStream(); OutputStream out = new FileOutputStream(dest)) {
                            byte[] buffer = new byte[8192];
                            int n;
                            while ((n = in.read(buffer)) > 0) {
                                out.write(buffer, 0, n);
                            }
                        }
                        ok = true;
                    }
                } catch (IOException e) {
                    new File(destPath).delete();
                }
                deliver(callback, ok);
            }
        });
    }

    private static void deliver(final DownloadCallback callback, final boolean ok) {
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            }
        });
    }
}
