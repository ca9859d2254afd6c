package app.font

import app.util.MathUtils

fun lerp(start: FontWeight, stop: FontWeight, fraction: Float): FontWeight {
    // Clamping keeps the result inside the range FontWeight accepts.
    val weight = MathUtils.lerp(start.value, stop.value, fraction).coerceIn(1, 1000)
    return FontWeight(weight)
}
