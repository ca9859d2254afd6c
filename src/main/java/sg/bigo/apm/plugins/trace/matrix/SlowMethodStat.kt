/*
 * Holds one slow-method record as a MonitorEvent that is also Reportable, with mutable fields the
 * caller fills in; toMap flattens them into string pairs under a fixed tag, and toString gives a
 * readable dump.
 */
package sg.bigo.apm.plugins.trace.matrix

import plugin.Reportable
import sg.bigo.apm.base.MonitorEvent

/**
 * 慢函数堆栈
 */
class SlowMethodStat : MonitorEvent(), Reportable {
    override val title: String
        get() = "SlowMethod"

    var stackCost: Long = 0L
    var stackKey: String = ""
    var cpuUsage: String = ""
    var scene: String = ""
    var primaryStack: String = ""
    var traceStack: String = ""
    var stackSize: Int = 0
    var stackFilterCount: Int = 0
    var stackFallbackSize: Int = 0
    var isForeground: Boolean = false
    var frameTime: Long = 0L

    override fun toString(): String {
        return "SlowMethodStat(stackKey='$stackKey', stackCost=$stackCost, cpuUsage='$cpuUsage', scene='$scene', primaryStack='$primaryStack', traceStack='$traceStack', stackSize=$stackSize, stackFilterCount=$stackFilterCount, stackFallbackSize=$stackFallbackSize, isForeground=$isForeground)"
    }

    /**
     * Builds a fresh map on each call with the same eleven keys every time, turning numbers and
     * the boolean into text, so stackCost 250 becomes "250" and isForeground becomes "true" or
     * "false".
     */
    fun toMap(): Map<String, String> {
        return mutableMapOf<String, String>().apply {
            put("tag", "Trace_EvilMethod")
            put("cpu_usage", cpuUsage)
            put("scene", scene)
            put("stack_cost", stackCost.toString())
            put("stack_key", stackKey)
            put("primary_stack", primaryStack)
            put("trace_stack", traceStack)
            put("stack_size", stackSize.toString())
            put("stack_filter_count", stackFilterCount.toString())
            put("stack_fallback_size", stackFallbackSize.toString())
            put("foreground", isForeground.toString())
        }
    }
}
