package com.opensource.svgaplayer.disk

import java.io.File

/** Limits of a disk cache: total bytes, and how long an unused entry may stay. */
interface CacheParams {
    fun maxSize(): Long
    fun maxAgeMillis(): Long
}

/** A disk cache's limits and the directory it lives in. */
interface DiskCacheConfig {
    fun cacheParams(): CacheParams
    fun baseDirectory(): File
}

/** Stores what a fetch for [K] answers ([R]) and reads it back as [S]. */
interface BaseFetcher<K, S, R> {
    fun onResponse(key: K, stream: R)
    fun createFetchState(key: K): S?
    fun onFailure(key: K)
    fun onCancellation(key: K)
}
