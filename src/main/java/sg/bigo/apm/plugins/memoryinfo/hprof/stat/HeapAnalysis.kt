package sg.bigo.apm.plugins.memoryinfo.hprof.stat

import java.io.Serializable
import sg.bigo.apm.hprof.stat.HeapComponents

/**
 * The outcome of analysing one heap dump, passed from HeapAnalyzeService (its own process) back
 * to the app, serialized. extras carries the analysis' own measurements.
 */
sealed class HeapAnalysis : Serializable {
    abstract val id: Long
    abstract val hprofSize: Long
    abstract val duration: Long
    val extras: HashMap<String, String> = HashMap()
}

class HeapAnalysisSuccess(
    override val id: Long,
    override val hprofSize: Long,
    override val duration: Long,
    val strategy: Int,
    val heapComponents: HeapComponents,
) : HeapAnalysis() {
    override fun toString(): String =
        "HeapAnalysisSuccess(id=$id, hprofSize=$hprofSize, duration=$duration, strategy=$strategy, extras=$extras)"
}

class HeapAnalysisFailure(
    override val id: Long,
    override val hprofSize: Long,
    override val duration: Long,
    val reason: String,
    val stackHash: String = "",
    val stackTrace: String = "",
) : HeapAnalysis() {
    override fun toString(): String =
        "HeapAnalysisFailure(id=$id, hprofSize=$hprofSize, duration=$duration, reason=$reason, extras=$extras)"
}
