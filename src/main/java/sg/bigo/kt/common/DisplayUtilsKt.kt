package sg.bigo.kt.common

import common.core.display.DimensionUtils

/**
 * Density of the display, often used for dp units.
 */
val density: Float by lazy { DimensionUtils.getDensity() }

/**
 * Convert dp value to pixels.
 */
fun Number.dpToPx(): Int = DimensionUtils.dpToPx(this.toFloat())
