/*
 * Base for the memory report events: each subclass passes a numeric type and title, and the
 * process, current page, alive pages and background state are captured once when the event object
 * is constructed. Subclasses call createMap in their own initializers to start their map with
 * these shared fields.
 */
package sg.bigo.apm.plugins.memoryinfo.data

import app.oom.RecentActivities
import app.util7.ProcessUtils2
import app.utils.AppUtils
import app.utils.UptimeClock
import perfstats.UptimeHolder
import plugin.Reportable
import sg.bigo.apm.base.MonitorEvent
import sg.bigo.apm.plugins.memoryinfo.utils.MemoryUtils
import sg.bigo.apm.plugins.memoryinfo.utils.ProcessUtils

sealed class MemoryInfoStat(private val type: Int, private val _title: String) : MonitorEvent(),
    Reportable {
    override val title: String
        get() = _title

    private val processUptime = UptimeClock.elapsedMillis()
    private val process = ProcessUtils2.getProcessName() ?: "unknown"
    private val curPage = AppUtils.getCurrentActivityName()
    private val alivePages = RecentActivities.getAllPages()

    private val isBg = AppUtils.isInBackground()

    abstract fun toMap(): Map<String, String>

    /**
     * Works from subclass initializers because base-class fields are initialized before subclass
     * ones. The id, is_64bit and cost_get_memory values are read at call time, not captured.
     */
    fun createMap(): MutableMap<String, String> = mutableMapOf<String, String>().apply {
        put("id", UptimeHolder.getUptime())
        put("type", type.toString())
        put("process_up_time", processUptime.toString())
        put("process", process)
        put("cur_page", curPage)
        put("alive_pages", alivePages.toString())
        put("is_bg", isBg.toString())
        put("is_64bit", ProcessUtils.is64Bit.toString())
        put("cost_get_memory", MemoryUtils.getLastCollectDuration().toString())
    }
}
