/*
 * Turns a count into a short display string, switching to one-decimal "w" units from 10000 upward.
 */
package moment

import java.util.Locale

/**
 *@description 数字格式化
 */
object CountFormatter {
    fun format(count: Int): String {
        // Negative values collapse to "0". Anything from 10000000 up is capped at "999.9w+". In
        // the last branch, integer division drops digits before the float step, so 123456 becomes
        // 123 and then 12.3, giving "12.3w" with no rounding up.
        return when {
            count <= 0 -> "0"
            count < 10000 -> count.toString()
            count >= 10000000 -> "999.9w+"
            else -> try { String.format(Locale.ENGLISH, "%.1f", count / 1000 / 10f) + "w" } catch (e: Exception) { "0" }
        }
    }
}
