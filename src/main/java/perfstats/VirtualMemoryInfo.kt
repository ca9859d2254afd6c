/*
 * Holds process virtual-memory sizes, and PageRecord uses vmRss to pick its peak sample.
 */
package perfstats

import plugin.Reportable

/**
 * 虚拟内存相关信息
 */
class VirtualMemoryInfo(
    val vmSize: Int,
    val vmPeak: Int,
    val vmRss: Int,
    val vmHwm: Int,
): Reportable {
    /**
     * Each value goes under a fixed snake_case key as plain decimal text.
     */
    fun toMap(): MutableMap<String, String> {
        return mutableMapOf<String, String>().apply {
            put("vm_size", vmSize.toString())
            put("vm_peak", vmPeak.toString())
            put("vm_rss", vmRss.toString())
            put("vm_hwm", vmHwm.toString())
        }
    }
}
