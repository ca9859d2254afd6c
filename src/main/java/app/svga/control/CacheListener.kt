/*
 * Lifecycle callbacks that SvgaController fires for a request; each defaults to doing nothing, so
 * implementers override only what they need.
 */
package app.svga.control

import svga2.SvgaInfo

interface CacheListener {
  fun onRequestSuccess(id: String?, info: SvgaInfo?) {}
  fun onFinalResult(id: String?,videoInfo: SvgaInfo?) {}
  fun onSubmit(id: String?) {}
  fun onRequestFailure(id: String?, throwable: Throwable?) {}
  fun onRelease(id: String?) {}
}
