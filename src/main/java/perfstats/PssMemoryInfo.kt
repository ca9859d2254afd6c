/*
 * Holds PSS totals by category and flattens them into string fields for reporting.
 */
package perfstats

import plugin.Reportable

class PssMemoryInfo(
    val totalPss: Int,
    val dalvikPss: Int,
    val nativePss: Int,
    val graphicsPss: Int,
    val otherPss: Int,
): Reportable {

    /**
     * Keys carry no prefix here; PageRecord adds one when nesting.
     */
    fun toMap(): MutableMap<String, String> {
        return mutableMapOf<String, String>().apply {
            put("total_pss", totalPss.toString())
            put("dalvik_pss", dalvikPss.toString())
            put("native_pss", nativePss.toString())
            put("graphics_pss", graphicsPss.toString())
            put("other_pss", otherPss.toString())
        }
    }
}
