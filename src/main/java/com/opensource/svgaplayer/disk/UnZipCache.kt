package com.opensource.svgaplayer.disk

import java.io.File

/**
 * The folders that the parser unpacks SVGA files into, one a source, kept within the limits of
 * a [DiskLruCache] over the parser's unzip directory.
 */
interface UnZipCache {
    /** The folder name for a source uri (null for none). */
    fun createKey(uriString: String): String?
    fun isCached(key: String): Boolean
    /** Marks the folder as used now, entering it into the cache the first time. */
    fun apply(key: String)
}

internal class UnZipCacheImpl(private val diskLruCache: DiskLruCache) : UnZipCache {
    override fun createKey(uriString: String): String? =
        if (uriString.isEmpty()) null else FileCache.md5(uriString)

    override fun isCached(key: String): Boolean =
        File(diskLruCache.directory, key).list()?.isNotEmpty() == true

    override fun apply(key: String) = diskLruCache.insert(key)
}
