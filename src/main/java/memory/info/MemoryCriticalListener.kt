/*
 * Callback contract for page, critical and periodic memory readings; a critical report may carry
 * an OutOfMemoryError, null by default.
 */
package memory.info

import perfstats.MemorySnapshot
import perfstats.PageRecord

interface MemoryCriticalListener {
    fun onPageMemory(info: PageRecord)

    fun onCriticalMemory(type:Int, memoryInfo: MemorySnapshot, oom: OutOfMemoryError?=null)

    fun onTimingMemory(memoryInfo: MemorySnapshot)
}
