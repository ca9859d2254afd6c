/*
 * Shortcuts that read strings, colors, drawables and string arrays from the application context's
 * Resources, which the resources getter looks up again on every call.
 */
package app.resources

import android.annotation.SuppressLint
import android.content.res.Resources
import android.graphics.drawable.Drawable
import app.util7.AppContext

object ResourceHelper {
    val resources: Resources
        get() = AppContext.getAppContext().getResources()

    fun getStringRes(resId: Int): String {
        return AppContext.getAppContext().getString(resId)
    }

    fun getColorRes(id: Int): Int {
        return resources.getColor(id)
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun getDrawableRes(id: Int): Drawable {
        return resources.getDrawable(id)
    }

    fun getFormattedString(id: Int, vararg formatArgs: Any?): String {
        // formatArgs are spread into getString, so they fill the string's format placeholders in
        // order.
        return resources.getString(id, *formatArgs)
    }

    @JvmStatic
    fun getStringArrayRes(resId: Int): Array<String> {
        return resources.getStringArray(resId)
    }
}
