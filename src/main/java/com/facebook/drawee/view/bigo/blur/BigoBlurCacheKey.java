/*
 * Gives blurred images a cache key made of the source Uri together with the blur setting. The same
 * Uri with different blur parameters therefore gets a separate cache entry.
 */
package com.facebook.drawee.view.bigo.blur;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.facebook.cache.common.CacheKey;
import com.facebook.common.util.HashCodeUtil;

/**
 * 对高斯模糊图片，提供Blur相关CacheKey
 *
 */
public class BigoBlurCacheKey implements CacheKey {

    @NonNull public final BigoBlurSetting setting;
    @NonNull public final Uri uri;

    public BigoBlurCacheKey(@NonNull Uri uri, @NonNull BigoBlurSetting setting) {
        this.setting = setting;
        this.uri = uri;
    }

    @Override
    public String toString() {
        return uri.toString() + setting.toString();
    }

    @Override
    public String getUriString() {
        return uri.toString();
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        // Only another BigoBlurCacheKey can be equal, and only with an equal Uri and a setting
        // that is equal under BigoBlurSetting.equals.
        if (!BigoBlurCacheKey.class.isInstance(object)) {
            return false;
        }
        BigoBlurCacheKey that = (BigoBlurCacheKey) object;
        return that.uri.equals(uri) && that.setting.equals(setting);
    }

    @Override
    public int hashCode() {
        return HashCodeUtil.hashCode(uri, setting);
    }

    @Override
    public boolean isResourceIdForDebugging() {
        return false;
    }

    @Override
    public boolean containsUri(Uri uri) {
        // A substring match: true whenever this key's Uri string contains the given Uri's string,
        // not only on an exact match.
        return getUriString().contains(uri.toString());
    }
}
