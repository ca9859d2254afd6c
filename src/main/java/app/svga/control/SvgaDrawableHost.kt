/*
 * The target a controller pushes its drawable into; null clears it.
 */
package app.svga.control

import android.graphics.drawable.Drawable

interface SvgaDrawableHost {
  fun setSvgaDrawable(drawable: Drawable?)
}
