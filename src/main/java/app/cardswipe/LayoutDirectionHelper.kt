/*
 * Converts between screen left/right and positive/negative swipe directions, inverting them for
 * right-to-left layouts.
 */
package app.cardswipe

object LayoutDirectionHelper {

    fun isEnabled(): Boolean = false

    fun isPositiveDirection(isRtlLayout: Boolean, isRight: Boolean): Boolean = isRtlLayout != isRight

    fun isRightDirection(isRtlLayout: Boolean, isPositive: Boolean): Boolean = isRtlLayout != isPositive
}
