/*
 * Creates a visibility controller for the given drawable host and runs its init hook before
 * returning it.
 */
package app.svga.control

import android.content.Context

fun createController(context: Context?,
                     svgaContainer: SvgaDrawableHost): VisibilityController {
  val controller = VisibilityController(svgaContainer)
  controller.onInit()
  return controller
}
