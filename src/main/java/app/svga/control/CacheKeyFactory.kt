/*
 * Builds a cache key from a request's URI and status; null stays null.
 */
package app.svga.control

fun toCacheKey(svgaRequest: ResourceSource?): CacheKey?{
  return svgaRequest?.let {
    CacheKey(it.uri.toString(), it.status)
  }
}
