/*
 * Settings the host supplies and SdkRuntime.getConfig hands to the rest of the SDK. Device info is
 * required, and the getters marked nullable may return null to mean that nothing was given.
 */
package app.config;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;
import java.util.Set;

import app.stat.AuthInfo;

public interface SdkConfig {
    /**
     * 返回设备相关信息
     */
    @NonNull
    DeviceInfo getDeviceInfo();

    /**
     * 返回可选的授权信息，为空返回 null 即可
     */
    @Nullable
    AuthInfo getAuthInfo();

    /**
     * 返回版本限制，为空或没有限制返回 null 即可
     */
    @Nullable
    VersionRange getVersionRange();

    @Nullable
    SparseArray<SparseArray<Set<String>>> getProcessTags();

    FallbackConfig getFallbackConfig();

    @Nullable
    Map<String, String> getHeaders();

    @Nullable
    Map<String, String> getExtras();

}
