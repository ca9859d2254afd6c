/*
 * Derives tile sizes for a two-column grid from the screen width, minus 15dp of padding on each
 * side and a 10dp gap.
 */
package app.layout

import app.util7.ScreenUtils
import kotlin.math.roundToInt

/**
 * Shared layout dimension helpers.
 */
object LayoutSizes {
    @JvmStatic
    fun getItemWidth(): Int {
        val horizontalPadding = 15f
        val displayWidth = ScreenUtils.getDisplayWidth() -
                ScreenUtils.dp2px(horizontalPadding) * 2 -
                ScreenUtils.dp2px(10f)
        // Example: a 1080px display at density 3 gives 1080 - 90 - 30 = 960, so each item is 480px
        // wide and 640px high.
        return (displayWidth / 2.0).roundToInt()
    }

    @JvmStatic
    fun getItemHeight(): Int {
        // 3:4
        return (getItemWidth() / 3.0 * 4.0).roundToInt()
    }
}
