/*
 * Report event of type 2, built at construction, holding the shared fields, recent pages, then the
 * memory snapshot entries, which override any same-named key.
 */
package sg.bigo.apm.plugins.memoryinfo.data

import app.oom.RecentActivities
import perfstats.MemorySnapshot

class TimingMemoryInfoStat(private val memoryInfo: MemorySnapshot) :
    MemoryInfoStat(2, "TimingMemoryInfo") {

    private val map = createMap().apply {
        put("pages", RecentActivities.getRecentPages().toString())
        putAll(memoryInfo.toMap())
    }

    override fun toMap(): Map<String, String> = map
}
