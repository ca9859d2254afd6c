/*
 * Narrows BaseFetcher to fetches keyed by CacheKeyBase, tracked by a StreamSource and answered
 * with an InputStream; onResponse may throw IOException.
 */
package com.opensource.svgaplayer.disk

import java.io.IOException
import java.io.InputStream
import com.opensource.svgaplayer.cache.CacheKeyBase

interface StreamFetcher : BaseFetcher<CacheKeyBase, StreamSource, InputStream> {

  @Throws(IOException::class)
  override fun onResponse(key: CacheKeyBase, stream: InputStream)

  override fun createFetchState(key: CacheKeyBase): StreamSource?

  override fun onFailure(key: CacheKeyBase)

  override fun onCancellation(key: CacheKeyBase)
}
