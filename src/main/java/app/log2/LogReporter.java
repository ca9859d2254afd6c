/*
 * Contract for a log-upload reporter: per-scene result and error callbacks, plus the HTTP client
 * and server URL used for sending.
 */
package app.log2;

import androidx.annotation.Nullable;

import okhttp3.OkHttpClient;

public interface LogReporter {
    void logError(int scene, int error, String message, @Nullable Throwable throwable);

    void logResult(int scene, int fileSize, String result);

    String getServerUrl();

    OkHttpClient getHttpClient();
}
