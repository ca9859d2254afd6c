/*
 * Describes byte content by its size and a way to open it as an InputStream.
 */
package com.opensource.svgaplayer.disk

import java.io.IOException
import java.io.InputStream

interface StreamSource {

  fun size(): Long

  @Throws(IOException::class)
  fun open(): InputStream
}
