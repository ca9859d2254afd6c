/*
 * Blends two font weights by a fraction and clamps the result into 1..1000.
 */
package app.font

import androidx.compose.ui.util.lerp

fun lerp(start: FontWeight, stop: FontWeight, fraction: Float): FontWeight {
    val weight = lerp(start.value, stop.value, fraction).coerceIn(1, 1000)
    return FontWeight(weight)
}
