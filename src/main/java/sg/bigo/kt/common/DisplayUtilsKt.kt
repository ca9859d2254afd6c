package sg.bigo.kt.common

import app.util7.ScreenUtils as DimensionUtils

/**
 * Density of the display, often used for dp units.
 */
val density: Float by lazy { DimensionUtils.getDensity() }

/**
 * Convert dp value to pixels.
 */
fun Number.dpToPx(): Int = DimensionUtils.dp2px(this.toFloat())
