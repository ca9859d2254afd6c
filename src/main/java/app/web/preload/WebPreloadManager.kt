package app.web.preload

import app.cache.ResourceCache
import app.web.config.DefaultNimbus

/**
 * Web page preloading, as the page-load reports read it: with prefetching on, pages are served
 * from the configuration's resource cache, which holds resources for the white-listed hosts. The
 * default configuration has no cache, so preloading is off and no url hits.
 */
object WebPreloadManager {

    fun getPreloadCache(): ResourceCache? = DefaultNimbus.settings.resourceCache

    fun isEnabled(): Boolean = DefaultNimbus.settings.isPrefetchEnabled && getPreloadCache() != null

    /** Whether url is one the preload cache serves: a cache is there and url's host is white-listed. */
    fun checkCacheHit(url: String): Boolean =
        getPreloadCache() != null && DefaultNimbus.settings.isWhiteHost(url)

    fun isEffective(url: String): Boolean = isEnabled() && checkCacheHit(url)
}
