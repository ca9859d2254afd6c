package app.imageloader

import android.net.Uri
import com.facebook.cache.common.CacheKey

/**
 * Equality and hash use only the key string, so instances built from the same imageId match one
 * cache entry.
 */
class AnimatedCacheKey(imageId: Int): CacheKey {
    private val key = "anim://$imageId" // a URL-like string identifying the image

    override fun containsUri(uri: Uri): Boolean {
        return uri.toString().startsWith(key)
    }

    override fun getUriString(): String {
        return key
    }

    override fun isResourceIdForDebugging(): Boolean = false

    override fun equals(other: Any?): Boolean {
        if (other !is AnimatedCacheKey) {
            return false
        }
        return key == other.key
    }

    override fun hashCode(): Int {
        return key.hashCode()
    }
}
