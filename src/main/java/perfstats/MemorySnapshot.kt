/*
 * Captures one memory and thread reading and flattens it into a string map for reporting. toMap
 * writes the scalar counts under fixed snake_case keys, then merges in the maps of whichever
 * nested infos are present.
 */
package perfstats

import plugin.Reportable

/**
 * 内存数据快照
 */
class MemorySnapshot(
    val javaHeapUsed: Int,
    val javaHeapFree: Int,
    val javaHeapMax: Int,
    val nativeHeap: Int,
    val nativeHeapAllocated: Int,
    val nativeHeapFree: Int,
    val fdNum: Int,
    val javaThreadNum: Int,
    val threadNum: Int,
    val virtualMemoryInfo: VirtualMemoryInfo?,
    val debugMemoryInfo: PssMemoryInfo?,
    val deviceMemoryInfo: SystemMemoryInfo?,
) : Reportable {

    fun toMap(): MutableMap<String, String> {
        return mutableMapOf<String, String>().apply {
            put("java_heap_used", javaHeapUsed.toString())
            put("java_heap_free", javaHeapFree.toString())
            put("java_heap_max", javaHeapMax.toString())
            put("native_heap", nativeHeap.toString())
            put("native_heap_allocated", nativeHeapAllocated.toString())
            put("native_heap_free", nativeHeapFree.toString())
            put("fd_num", fdNum.toString())
            put("java_thread_num", javaThreadNum.toString())
            put("thread_num", threadNum.toString())
            // A null nested info adds no keys. putAll overwrites on a clash, but the nested key
            // names shown differ from the base keys above.
            virtualMemoryInfo?.toMap()?.let { putAll(it) }
            debugMemoryInfo?.toMap()?.let { putAll(it) }
            deviceMemoryInfo?.toMap()?.let { putAll(it) }
        }
    }
}
