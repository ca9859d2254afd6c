/*
 * Decodes an SVGA entity from a cached file for a key, or returns null.
 */
package app.svga.control

import com.opensource.svgaplayer.SVGAVideoEntity
import java.io.File

interface SvgaEntityDecoder {
  fun decodeEntity(key: String, cacheFile: File): SVGAVideoEntity?
}
