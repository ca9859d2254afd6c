package com.opensource.svgaplayer.cache

/** A cache key that names the source it was made from. */
interface CacheKeyBase {
    fun getUriString(): String
}
