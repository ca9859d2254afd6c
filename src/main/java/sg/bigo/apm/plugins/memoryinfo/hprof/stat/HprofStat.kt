package sg.bigo.apm.plugins.memoryinfo.hprof.stat

import plugin.Reportable
import sg.bigo.apm.base.MonitorEvent

/**
 * The steps of one memory issue, each reported under the issue's id: the issue itself, the heap
 * dump taken for it, and the dump's analysis (success or failure).
 */
abstract class HprofStat(private val stage: String, val id: Long) : MonitorEvent(), Reportable {
    override val title: String
        get() = "Hprof"

    protected abstract fun fill(map: MutableMap<String, String>)

    fun toMap(): Map<String, String> = LinkedHashMap<String, String>().apply {
        put("stage", stage)
        put("issue_id", id.toString())
        fill(this)
    }
}

class MemoryIssueStat(
    id: Long,
    private val memoryInfoJson: String,
    private val javaMemoryPercent: Double,
    private val exceptionMessage: String?,
) : HprofStat("issue", id) {
    override fun fill(map: MutableMap<String, String>) {
        map["memory_info"] = memoryInfoJson
        map["java_memory_percent"] = javaMemoryPercent.toString()
        exceptionMessage?.let { map["exception_message"] = it }
    }
}

class HeapDumpStat(
    id: Long,
    private val memoryInfoJson: String,
    private val cost: Long,
    private val errCode: Int,
) : HprofStat("dump", id) {
    override fun fill(map: MutableMap<String, String>) {
        map["memory_info"] = memoryInfoJson
        map["dump_cost"] = cost.toString()
        map["dump_result"] = errCode.toString()
    }
}

class HeapAnalysisSuccessStat(
    id: Long,
    private val memoryInfoJson: String,
    private val dumpHeapResult: Int,
    private val analysis: HeapAnalysisSuccess,
) : HprofStat("analyze_success", id) {
    override fun fill(map: MutableMap<String, String>) {
        map["memory_info"] = memoryInfoJson
        map["dump_result"] = dumpHeapResult.toString()
        map["hprof_size"] = analysis.hprofSize.toString()
        map["analyze_duration"] = analysis.duration.toString()
        map["strategy"] = analysis.strategy.toString()
        map.putAll(analysis.heapComponents.toMap())
        map.putAll(analysis.extras)
    }
}

class HeapAnalyzeFailureStat(
    id: Long,
    private val memoryInfoJson: String,
    private val dumpHeapResult: Int,
    private val analysis: HeapAnalysisFailure,
) : HprofStat("analyze_failure", id) {
    override fun fill(map: MutableMap<String, String>) {
        map["memory_info"] = memoryInfoJson
        map["dump_result"] = dumpHeapResult.toString()
        map["hprof_size"] = analysis.hprofSize.toString()
        map["analyze_duration"] = analysis.duration.toString()
        map["fail_reason"] = analysis.reason
        map["fail_stack_tag"] = analysis.stackHash
        map["fail_stack"] = analysis.stackTrace
        map.putAll(analysis.extras)
    }
}
