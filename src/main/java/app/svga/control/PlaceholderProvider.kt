/*
 * Supplies no placeholder: getPlaceholderDrawable returns null, so callers must accept null.
 */
package app.svga.control

import android.graphics.drawable.Drawable

class PlaceholderProvider {
    fun getPlaceholderDrawable():Drawable? {
        return null
    }
}
