package com.opensource.svgaplayer.cache

import app.media.Supplier2

/**
 * Limits of the memory cache: total bytes and entries, the bytes and entries of unused
 * (exclusive) entries kept for reuse, and the largest single entry.
 */
class MemoryCacheParams(
    val maxCacheSize: Long,
    val maxCacheEntries: Int,
    val maxEvictionQueueSize: Long,
    val maxEvictionQueueEntries: Int,
    val maxCacheEntrySize: Int
)

/** Measures a cached value, in bytes. */
interface ValueDescriptor<V> {
    fun sizeOf(value: V): Int
}

class NoOpCacheTrimStrategy : CountingMemoryCache.CacheTrimStrategy {
    override fun getTrimRatio(trimLevel: Int): Double = 0.0
}

/** 8 MB in at most 256 entries, half of it kept for unused entries. */
class DefaultMemoryCacheParamsSupplier : Supplier2<MemoryCacheParams> {
    override fun get(): MemoryCacheParams {
        val maxSize = 8L * 1024 * 1024
        return MemoryCacheParams(maxSize, 256, maxSize / 2, 256, Int.MAX_VALUE)
    }
}
