/*
 * Helpers for HTTP over the shared OkHttp client taken from the SDK singleton: an asynchronous
 * GET, a synchronous POST, and a file download built on the GET. A download streams the body into
 * a sibling file with a ".tmp" suffix and renames it to the target only once the whole body is
 * written, so a half-written file never sits at the target path. Download results are posted to
 * the main-thread handler, so the caller's callback runs on the UI thread. The short wrapper
 * methods delegate to the temp-file and close helpers further down.
 */
package app.net2;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.Map;
import java.util.Set;

import titan.TitanSdk;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import app.log.LogFacade;

/**
 * Description:  HttpHelpUtil
 */


public class HttpUtil {

    /**
     * Bound to the main looper, so Runnables posted here run on the UI thread.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Handler getMainHandler() {
        return mainHandler;
    }


    /**
     * methods={@link  #toTempFile(File)}
     *
     * @param destFile destFile
     * @return getTempFile
     */
    public static File getTempFile(File destFile) {
        return toTempFile(destFile);
    }

    /**
     * methods={@link #renameTempFile(File)}
     *
     * @param tmpFile tmpFile
     * @return commitTempFile
     */
    public static boolean commitTempFile(File tmpFile) {
        return renameTempFile(tmpFile);
    }


    /**
     * methods={@link #closeQuietly(Closeable)}
     *
     * @param closeable closeable
     */
    public static void closeSilently(Closeable closeable) {
        closeQuietly(closeable);
    }

    /**
     * Precondition: the path ends in ".tmp". The last four characters are cut off with no check,
     * so "/d/a.apk.tmp" becomes "/d/a.apk". Returns File.renameTo's result, and false means the
     * temp file stayed where it was.
     */
    public static boolean renameTempFile(File tmpFile) {
        String tmpFilePath = tmpFile.getPath();
        File destFile = new File(tmpFilePath.substring(0, tmpFilePath.length() - ".tmp".length()));
        return tmpFile.renameTo(destFile);
    }

    /**
     * Appends ".tmp", so "/d/a.apk" maps to "/d/a.apk.tmp". This is the inverse of renameTempFile.
     */
    public static File toTempFile(File destFile) {
        return new File(destFile.getPath() + ".tmp");
    }


    /**
     * http请求（针对使用OkHttp可以使用异步请求
     */
    public static void enqueueGet(@NonNull String url, Map<String, String> headMap, @NonNull Callback callback) {
        LogFacade.verbose("HttpHelpUtil", "http requesting-> " + url);
        Request.Builder builder0 = new Request.Builder().url(url);
        // A null or empty map adds no extra headers. addHeader keeps repeated names as separate
        // header values instead of replacing them.
        if (headMap != null && headMap.size() > 0) {
            Set<Map.Entry<String, String>> headSet = headMap.entrySet();

            for (Map.Entry<String, String> next : headSet) {
                builder0 = builder0.addHeader(next.getKey(), next.getValue());
            }
        }
        Request request0 = builder0.build();
        // Returns at once. OkHttp calls the callback on its dispatcher thread, not on the main
        // thread.
        TitanSdk.getInstance().getHttpClient().getClient().newCall(request0).enqueue(callback);
    }

    /**
     * http post请求（同步请求）
     */
    public static Response postSync(@NonNull String url, @NonNull RequestBody body, Map<String, String> headMap) throws
            IOException {
        Request.Builder builder0 = new Request.Builder().url(url).post(body);
        if (headMap != null && headMap.size() > 0) {
            Set<Map.Entry<String, String>> headSet = headMap.entrySet();
            for (Map.Entry<String, String> next : headSet) {
                builder0 = builder0.addHeader(next.getKey(), next.getValue());
            }
        }
        Request request0 = builder0.build();
        // Blocks the calling thread. The caller owns the returned Response and must close it.
        return TitanSdk.getInstance().getHttpClient().getClient().newCall(request0).execute();
    }

    /**
     * Null is ignored and close failures are printed, not thrown, so a finally block can close
     * several resources in a row without one failure skipping the rest.
     */
    public static void closeQuietly(Closeable closeable) {
        if (null == closeable) return;
        try {
            closeable.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void downloadFile(final String destUrl, final File destFile, final DownloadCallback callback) {
        LogFacade.debug("HttpHelpUtil", "downloadFileByOKHttp() called with: destUrl = [" + destUrl + "], destFile = [" + destFile + "], callback = [" + callback + "]");

        // A null or empty URL reports false right away on the caller's thread, without going
        // through the main handler.
        if (TextUtils.isEmpty(destUrl)) {
            if (callback != null) {
                callback.onFinished(false);
            }
            return;
        }

        enqueueGet(destUrl, null, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failure: report false, posted to the main thread like the success path.
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFinished(false);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException, FileNotFoundException, MalformedURLException {
                boolean result = false;
                if (response != null && response.isSuccessful()) {
                    // The body goes to destFile plus ".tmp" first, so the target appears only
                    // after the full body is written.
                    File tempFile = getTempFile(destFile);
                    InputStream is = null;
                    byte[] buffer = new byte[4096];
                    int n = 0;
                    OutputStream os = null;
                    try {
                        is = response.body().byteStream();
                        os = new FileOutputStream(tempFile);
                        while ((n = is.read(buffer)) != -1) {
                            os.write(buffer, 0, n);
                        }
                        // Reached only when the copy finished without an exception. The rename is
                        // what makes the download visible at destFile.
                        result = commitTempFile(tempFile);
                        if (result) {
                            LogFacade.debug("HttpHelpUtil", "downloadFileByOkHttp, download file done = " + destFile);
                        }

                    } catch (Exception e) {
                        // Any error during the copy or rename leaves result false, and the finally
                        // block still closes every stream.
                        e.printStackTrace();
                    } finally {
                        closeSilently(is);
                        closeSilently(os);
                        closeSilently(response);
                        // After a successful rename the temp path no longer exists, so this
                        // removes only leftovers from a failed copy or rename.
                        if (tempFile.exists()) {
                            tempFile.delete(); // clean temp file
                        }
                    }
                } else {
                    // Unsuccessful HTTP status: the response is closed to release its connection,
                    // and result stays false.
                    closeSilently(response);
                }
                // Copied into a final local so the anonymous Runnable can capture it.
                final boolean finalResult = result;
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFinished(finalResult);
                        }
                    }
                });
            }

        });
    }

    public static interface DownloadCallback {
        /** Told on the main thread whether the file was downloaded. */
        void onFinished(boolean success);
    }


}
