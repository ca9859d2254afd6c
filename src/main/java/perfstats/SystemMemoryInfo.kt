/*
 * Holds device memory totals and the low-memory flag as report fields.
 */
package perfstats

import plugin.Reportable

/**
 * 系统内存相关信息
 */
class SystemMemoryInfo(
    val totalMem: Int,
    val availMem: Int,
    val lowMem: Boolean,
) : Reportable {

    fun toMap(): MutableMap<String, String> {
        return mutableMapOf<String, String>().apply {
            put("total_mem", totalMem.toString())
            put("avail_mem", availMem.toString())
            // The flag is reported as the text "true" or "false".
            put("low_mem", lowMem.toString())
        }
    }
}
