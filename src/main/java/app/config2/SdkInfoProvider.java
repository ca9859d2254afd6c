/*
 * Supplies what the SDK needs at run time: key bytes, a user id, a nullable debug flag and an HTTP
 * client.
 */
package app.config2;

import androidx.annotation.Nullable;

import okhttp3.OkHttpClient;

/**
 * 提供sdk运行所需的信息
 */
public interface SdkInfoProvider {

    byte[] getKeyBytes();

    long getUid();

    @Nullable
    Boolean isDebug();

    OkHttpClient getClient();
}
