/*
 * Wraps an Okio sink so that a failing write, flush or close is reported once through a hook
 * instead of being thrown to the caller.
 */
package com.opensource.svgaplayer.disk

import java.io.IOException
import okio.Buffer
import okio.ForwardingSink
import okio.Sink

// Stops forwarding to the delegate after the first IOException and hands that error to handleError
open class FaultTolerantSink(delegate: Sink) : ForwardingSink(delegate) {
  private var failed = false

  @Throws(IOException::class)
  override fun write(source: Buffer, byteCount: Long) {
    if (failed) {
      // The bytes are consumed anyway, so the caller's buffer drains as if the write had
      // succeeded.
      source.skip(byteCount)
      return
    }
    try {
      super.write(source, byteCount)
    } catch (e: IOException) {
      failed = true
      handleError(e)
    }
  }

  @Throws(IOException::class)
  override fun flush() {
    if (failed) return
    try {
      super.flush()
    } catch (e: IOException) {
      failed = true
      handleError(e)
    }
  }

  @Throws(IOException::class)
  override fun close() {
    if (failed) return
    try {
      super.close()
    } catch (e: IOException) {
      failed = true
      handleError(e)
    }
  }

  /**
   * Called only for the first failure, because every later write, flush or close returns early;
   * subclasses override this to react.
   */
  protected open fun handleError(e: IOException) {
    // Empty
  }
}
