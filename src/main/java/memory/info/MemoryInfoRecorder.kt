/*
 * Throttles memory readings and dispatches them asynchronously through the Apm event dispatcher as
 * stat events tagged with the owning plugin. Critical readings are throttled per type and timing
 * readings globally, both by MemoryConfig.cooldownMs on the uptime clock; page readings pass
 * through unthrottled.
 */
package memory.info

import android.os.SystemClock
import app.memory.MemoryConfig
import apm.core.Apm
import perfstats.MemorySnapshot
import perfstats.PageRecord
import sg.bigo.apm.base.MonitorEvent
import sg.bigo.apm.plugins.memoryinfo.data.CriticalMemoryInfoStat
import sg.bigo.apm.plugins.memoryinfo.data.PageMemoryInfoStat
import sg.bigo.apm.plugins.memoryinfo.data.TimingMemoryInfoStat

class MemoryInfoRecorder(private val plugin: MemoryInfoPlugin) {
    private val lastCriticalTimes = mutableMapOf<Int, Long>()
    private var lastTimingTime = 0L

    fun recordCritical(type: Int,memoryInfo: MemorySnapshot,oom: OutOfMemoryError?){
        val now:Long = SystemClock.uptimeMillis()

        // An OOM bypasses the cooldown. A missing type counts as last seen at 0, so with a
        // cooldown of 60000 a first report at uptime 30000 is dropped because 30000 - 0 < 60000.
        if (oom==null && now - (lastCriticalTimes[type] ?: 0L) < MemoryConfig.cooldownMs) return

        lastCriticalTimes[type] = now

        val stat = CriticalMemoryInfoStat(type, memoryInfo, oom)
        Apm.getApm().eventDispatcher.dispatchAsync(plugin, stat)
    }

    fun recordTiming(memoryInfo: MemorySnapshot){
        val curTime:Long = SystemClock.uptimeMillis()
        if(curTime - lastTimingTime < MemoryConfig.cooldownMs) return
        lastTimingTime = curTime
        val event: MonitorEvent = TimingMemoryInfoStat(memoryInfo)
        Apm.getApm().eventDispatcher.dispatchAsync(plugin, event)
    }

    fun recordPage(info: PageRecord){
        val event: MonitorEvent = PageMemoryInfoStat(info)
        Apm.getApm().eventDispatcher.dispatchAsync(plugin, event)
    }
}
