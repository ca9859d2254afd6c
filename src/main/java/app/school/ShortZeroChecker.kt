/*
 * Tests whether a Short equals zero by widening it to Int.
 */
package app.school

object ShortZeroChecker {
    fun isZero(completeValue: Short): Boolean {
        return completeValue.toInt() == 0
    }
}
